"""Stand-in for the channel-favourites calls of the operator's settings service (settingsWs.baseurl):
read, add and remove a TV account's favourite channels, by call sign. Every account starts from
data/favorites.json's "default" list (or its own entry, keyed by tvAccount id)."""
from stand_in import copy_of, error, route

PATH = r"/settings/v3/tvAccounts/(?P<account>[^/]+)/epgChannelFavorites"


def favorites(state, account):
    data = state["favorites"]
    if account not in data:
        data[account] = copy_of(data["default"])
    return data[account]


@route("GET", PATH)
def read(request, account):
    return 200, [{"callSign": c} for c in favorites(request.state, account)]


@route("POST", PATH)
def add(request, account):
    call_sign = (request.json() or {}).get("callSign")
    if not call_sign:
        return error(400, "INVALID_CALL_SIGN")
    listed = favorites(request.state, account)
    if call_sign not in listed:
        listed.append(call_sign)
    return 204, None


@route("DELETE", PATH + r"/(?P<call_sign>[^/]+)")
def remove(request, account, call_sign):
    listed = favorites(request.state, account)
    if call_sign not in listed:
        return error(404, "FAVORITE_NOT_FOUND", call_sign)
    listed.remove(call_sign)
    return 204, None
