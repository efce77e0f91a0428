"""Stand-in for the operator's recommendation services: personalised-recommendation settings (read, change,
reset), continue enjoying (list, remove) and the watch history reset, dynamix lists and trending programs.
Seed: data/reco.json; items come from the VOD catalogue (data/vod.json). State is kept per TV account.
Trending programs are the programmes on now (from the guide, services/epg.py) on the channels data/reco.json names."""
import datetime
import time

from services.epg import airings, channel, program_details, schedule
from services.vod import asset_by_id, iso
from stand_in import copy_of, route


def account(state, tv_account):
    seed = state["reco"]
    held = seed.setdefault("accounts", {}).setdefault(tv_account, {})
    # An account seeded with some of its state (data/reco.json) starts the rest from the defaults.
    for key in ("settings", "continueEnjoying"):
        if key not in held:
            held[key] = copy_of(seed[key + "Default"])
    return held


@route("GET", r"/settings/v3/personalizedRecommendations/(?P<tv_account>[^/]+)")
def get_settings(request, tv_account):
    return 200, copy_of(account(request.state, tv_account)["settings"])


@route("POST", r"/settings/v3/personalizedRecommendations/(?P<tv_account>[^/]+)")
def set_settings(request, tv_account):
    body = request.json() or {}
    account(request.state, tv_account)["settings"] = {"optIn": bool(body.get("optIn")), "defaultChoice": False}
    return 204, None


@route("DELETE", r"/settings/v3/personalizedRecommendations/(?P<tv_account>[^/]+)")
def reset_settings(request, tv_account):
    account(request.state, tv_account)["settings"] = copy_of(request.state["reco"]["settingsDefault"])
    return 204, None


@route("GET", r"/reco/v3/tvAccounts/+(?P<tv_account>[^/]+)/continueEnjoying/assets")
def continue_enjoying(request, tv_account):
    now = datetime.datetime.now(datetime.timezone.utc).replace(microsecond=0)
    items = []
    for entry in account(request.state, tv_account)["continueEnjoying"]:
        asset = asset_by_id(request.state, entry["assetId"])
        if asset:
            asset["recommendedPositionInSeconds"] = entry["positionInSeconds"]
            asset["recommendedUtc"] = iso(now - datetime.timedelta(hours=entry["hoursAgo"]))
            items.append(asset)
    size = request.query("max")
    return 200, items[:int(size)] if size else items


@route("POST", r"/reco/v3/tvAccounts/+(?P<tv_account>[^/]+)/continueEnjoying/assets")
def remove_from_continue_enjoying(request, tv_account):
    removed = {item.get("assetId") for item in (request.json() or [])}
    entries = account(request.state, tv_account)["continueEnjoying"]
    entries[:] = [e for e in entries if e["assetId"] not in removed]
    return 204, None


@route("DELETE", r"/settings/v3/tvAccounts/(?P<tv_account>[^/]+)/vodAssetsWatched")
def clear_watch_history(request, tv_account):
    account(request.state, tv_account)["continueEnjoying"] = []
    return 204, None


@route("GET", r"/reco/v3/dynamix/(?P<name>[^/?]+)")
def dynamix(request, name):
    ids = request.state["reco"]["dynamix"].get(name, [])
    items = [{"type": "VOD_ASSET", "item": {"asset": asset_by_id(request.state, i)}} for i in ids if asset_by_id(request.state, i)]
    skip = int(request.query("skip", "0") or 0)
    size = request.query("max")
    return 200, items[skip:skip + int(size)] if size else items[skip:]


@route("GET", r"/reco/v4/trending/programs")
def trending(request):
    now = int(time.time())
    answer = {}
    for language, call_signs in request.state["reco"]["trending"].items():
        answer[language] = []
        for ch in filter(None, (channel(request.state, c) for c in call_signs)):
            for start, p in airings(request.state, ch, now, now + 1):
                answer[language].append({"program": program_details(p), "channels": [
                    {"callSign": ch["callSign"], "format": ch.get("format"), "schedule": schedule(ch, start, p)}]})
    return 200, answer
