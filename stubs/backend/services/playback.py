"""Stand-in for the operator's playback service (playbackWs.baseurl): streaming sessions (create, keep alive,
stop) for live, restart, VOD and recordings, each with one policy whose player points at a stream (a DASH manifest) of this
server, and the bookmarks kept per TV account and asset, a recording's under its nPVR token (set on stop and by the
bookmark call, returned when a session for the same asset is created again). Settings in data/playback.json."""
import itertools
import time

from services import pvr
from services.epg import airings, iso
from stand_in import error, route

PATH = r"/playback/v3/tvAccounts/(?P<account>[^/]+)/streamings"
COUNTER = itertools.count(1)
SESSIONS = {}


def bookmarks(state, account):
    return state["playback"]["bookmarks"].setdefault(account, {})


def bookmarked(body):
    """What a session's bookmark is kept under: the recording (its nPVR token) or the asset."""
    return body.get("npvrToken") or body.get("assetId")


def live_airing(state, asset_id):
    """The airing now on the channel whose call sign or number is asset_id (live and restart sessions)."""
    now = int(time.time())
    for ch in state["channels"]:
        if asset_id == ch["callSign"] or asset_id in [str(n) for n in ch["numbers"]]:
            found = airings(state, ch, now, now + 1)
            if found:
                return ch, found[0]
    return None, None


def session(request, account, streaming_id, body):
    state, settings = request.state, request.state["playback"]
    asset_id, kind = body.get("assetId") or "", body.get("type") or "LIVE"
    now = int(time.time())
    policy = {"assetId": asset_id, "policyAssetId": asset_id, "contentName": asset_id, "advisories": [],
              "endOfMedia": False, "regionalBlackout": False, "rights": settings["rights"], "startTime": iso(now),
              "endTime": iso(now + settings["sessionSeconds"]), "policyExpirationTime": iso(now + settings["sessionSeconds"]),
              "playToken": "token-%s" % streaming_id,
              "player": {"type": "native", "streamingUrlType": "cdn", "drmType": "widevine",
                         "streamingUrl": "%splayback/streams/%s/manifest.mpd" % (request.base, streaming_id),
                         "licenseUrl": "%splayback/licenses/%s" % (request.base, streaming_id),
                         "playToken": "token-%s" % streaming_id, "mediaId": asset_id,
                         "maxBitRate": settings["maxBitRate"], "pauseBufferLengthInSeconds": settings["pauseBufferSeconds"]}}
    answer = {"streamingId": streaming_id, "bookmark": bookmarks(state, account).get(bookmarked(body), 0),
              "tbrPackage": False, "tbrRemainingTime": 0, "playableStartOffset": 0, "playableEndOffset": 0,
              "policies": [policy]}
    if kind in ("LIVE", "TIMESHIFT"):
        ch, airing = live_airing(state, asset_id)
        if ch is None:
            return None
        start, p = airing
        policy.update({"programId": p["programId"], "programmingId": "%s-%d" % (ch["callSign"], start),
                       "rating": p.get("rating"), "advisories": p.get("advisories", []), "rights": ch.get("rights", settings["rights"]),
                       "startTime": iso(start), "endTime": iso(start + p["duration"] * 60)})
        answer["playableStartOffset"] = start - now if kind == "TIMESHIFT" else -settings["pauseBufferSeconds"]
        answer["timeshiftingType"] = "RESTART" if kind == "TIMESHIFT" else "PAUSE_BUFFER"
    elif kind == "NPVR":
        # The recording that the token names, kept by the operator (services/pvr.py): played from its start to its end.
        r = pvr.lookup(state, account, (body.get("npvrToken") or "")[len("npvr-"):])
        if r is None or not pvr.kept_by_operator(state, account):
            return None
        start, end = r["start"], pvr.end_of(r)
        policy.update({"programId": r["program"]["programId"], "rating": r["program"].get("rating"),
                       "rights": r["channel"].get("rights", settings["rights"]), "startTime": iso(start), "endTime": iso(end)})
        answer.update({"npvrAssetStartTime": iso(start), "playableEndOffset": end - start})
    return answer


@route("POST", PATH)
def create(request, account):
    body = request.json() or {}
    streaming_id = "%s-%d" % (account, next(COUNTER))
    answer = session(request, account, streaming_id, body)
    if answer is None:
        return error(404, "ASSET_NOT_FOUND", body.get("assetId"))
    SESSIONS[streaming_id] = body
    return 201, answer


@route("PUT", PATH + r"/(?P<streaming_id>[^/]+)")
def keep_alive(request, account, streaming_id):
    if streaming_id not in SESSIONS:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    body = request.json() or {}
    if body.get("bookmark") is not None:
        bookmarks(request.state, account)[bookmarked(SESSIONS[streaming_id])] = body["bookmark"]
    return 200, session(request, account, streaming_id, SESSIONS[streaming_id])


@route("DELETE", PATH + r"/(?P<streaming_id>[^/]+)")
def stop(request, account, streaming_id):
    body = SESSIONS.pop(streaming_id, None)
    if body is None:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    if request.query("bookmark"):
        bookmarks(request.state, account)[bookmarked(body)] = int(float(request.query("bookmark")))
    return 204, None


@route("PUT", PATH + r"/(?P<streaming_id>[^/]+)/bookmark")
def bookmark(request, account, streaming_id):
    if streaming_id not in SESSIONS:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    bookmarks(request.state, account)[bookmarked(SESSIONS[streaming_id])] = (request.json() or {}).get("position", 0)
    return 204, None


@route("GET", r"/playback/streams/(?P<streaming_id>[^/]+)/manifest.mpd")
def stream(request, streaming_id):
    """The session's stream: a DASH manifest of one video and one audio representation (the media segments are not served)."""
    if streaming_id not in SESSIONS:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    return 200, MPD % (request.state["playback"]["sessionSeconds"], request.state["playback"]["maxBitRate"]), {"Content-Type": "application/dash+xml"}


MPD = """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" profiles="urn:mpeg:dash:profile:isoff-live:2011"
     mediaPresentationDuration="PT%dS" minBufferTime="PT2S">
 <Period id="0" start="PT0S">
  <AdaptationSet contentType="video" mimeType="video/mp4" segmentAlignment="true">
   <Representation id="video" codecs="avc1.64001f" width="1280" height="720" bandwidth="%d">
    <SegmentTemplate timescale="1000" duration="6000" startNumber="1" initialization="init.mp4" media="$Number$.m4s"/>
   </Representation>
  </AdaptationSet>
  <AdaptationSet contentType="audio" mimeType="audio/mp4" lang="en" segmentAlignment="true">
   <Representation id="audio" codecs="mp4a.40.2" audioSamplingRate="48000" bandwidth="128000">
    <AudioChannelConfiguration schemeIdUri="urn:mpeg:dash:23003:3:audio_channel_configuration:2011" value="2"/>
    <SegmentTemplate timescale="1000" duration="6000" startNumber="1" initialization="audio-init.mp4" media="audio-$Number$.m4s"/>
   </Representation>
  </AdaptationSet>
 </Period>
</MPD>
"""
