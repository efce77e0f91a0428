"""Stand-in for the parental-control settings calls of the operator's settings service
(ws.baseurl.settings.service.v3 and settingsWs.baseurl): read and change a TV account's locks (advisories,
rating level, unrated and adult content). Every account starts from data/parental.json's "default" (or its own
entry, keyed by tvAccount id). The PIN itself is checked by the authnz accountPermission call."""
from stand_in import copy_of, error, route

PATH = r"/settings/v3/tvAccounts/(?P<account>[^/]+)/parentalControlSettings"
FIELDS = ("advisoriesLocked", "ratingLockedLevel", "unratedLocked", "adultContentLocked")


def settings(state, account):
    data = state["parental"]
    if account not in data:
        data[account] = copy_of(data["default"])
    return data[account]


@route("GET", PATH)
def read(request, account):
    return 200, settings(request.state, account)


@route("POST", PATH)
def change(request, account):
    body = request.json() or {}
    current = settings(request.state, account)
    if not isinstance(body.get("ratingLockedLevel", 0), int):
        return error(400, "INVALID_RATING_LEVEL")
    current.update({k: body[k] for k in FIELDS if body.get(k) is not None})
    current["isInherited"] = False
    return 204, None
