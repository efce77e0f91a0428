"""Stand-in for the operator's download-and-go service: VOD asset and recording check-out, token refresh,
licence renewal and check-in, per device. Seed: data/downloads.json; VOD titles from data/vod.json."""
import datetime
import itertools

from services.vod import asset_by_id, iso
from stand_in import error, route

NEXT_ID = itertools.count(1)


def checkouts(state, udid):
    return state["downloads"].setdefault("devices", {}).setdefault(udid, {})


def answer(request, checkout):
    config = request.state["downloads"]
    expiration = datetime.datetime.now(datetime.timezone.utc).replace(microsecond=0) + datetime.timedelta(days=config["expirationDays"])
    checkout["expiration"] = iso(expiration)
    identifier = checkout.get("downloadId") or checkout.get("npvrDownloadId")
    checkout["player"] = {"type": "native", "streamingUrlType": "cdn", "drmType": "widevine",
                          "playToken": "play-" + identifier, "bookmark": 0,
                          "streamingUrl": config["streamingUrl"].replace("{base}", request.base).replace("{id}", identifier),
                          "licenseUrl": config["licenseUrl"].replace("{base}", request.base).replace("{id}", identifier)}
    return 200, checkout


def check_out(request, udid, fields):
    held = checkouts(request.state, udid)
    if len(held) >= request.state["downloads"]["maxPerDevice"]:
        return error(409, "TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT")
    checkout = dict(fields, state="CHECKED_OUT", udid=udid,
                    watchWindowInMinutes=request.state["downloads"]["watchWindowInMinutes"])
    held[fields.get("downloadId") or fields.get("npvrDownloadId")] = checkout
    return answer(request, checkout)


@route("POST", r"/download/v3/devices/(?P<udid>[^/]+)/vodAssetsDownloads")
def check_out_vod(request, udid):
    body = request.json() or {}
    if not asset_by_id(request.state, body.get("vodAssetId")):
        return error(404, "ASSET_NOT_FOUND", body.get("vodAssetId"))
    return check_out(request, udid, {"downloadId": "dl-%d" % next(NEXT_ID), "vodAssetId": body["vodAssetId"],
                                     "tvAccount": body.get("tvAccount")})


@route("POST", r"/download/v3/devices/(?P<udid>[^/]+)/npvrDownloads")
def check_out_recording(request, udid):
    body = request.json() or {}
    if not body.get("npvrToken"):
        return error(400, "MISSING_NPVR_TOKEN")
    return check_out(request, udid, {"npvrDownloadId": "npvr-%d" % next(NEXT_ID), "programId": body["npvrToken"],
                                     "startOffsetInSeconds": 0, "endOffsetInSeconds": 0, "tvAccount": body.get("tvAccount")})


@route("GET", r"/download/v3/devices/(?P<udid>[^/]+)/(?:vodAssetsDownloads|npvrDownloads)/(?P<download_id>[^/]+)")
@route("PUT", r"/download/v3/devices/(?P<udid>[^/]+)/vodAssetsDownloads/(?P<download_id>[^/]+)")
def refresh(request, udid, download_id):
    checkout = checkouts(request.state, udid).get(download_id)
    return answer(request, checkout) if checkout else error(404, "DOWNLOAD_NOT_FOUND", download_id)


@route("DELETE", r"/download/v3/devices/(?P<udid>[^/]+)/(?:vodAssetsDownloads|npvrDownloads)/(?P<download_id>[^/]+)")
def check_in(request, udid, download_id):
    if checkouts(request.state, udid).pop(download_id, None) is None:
        return error(404, "DOWNLOAD_NOT_FOUND", download_id)
    return 204, None
