"""Stand-in for the operator's messaging services: targeted customer messages by display group (read, dismiss
per TV account) and push-notification registration. Seed: data/messaging.json."""
from stand_in import copy_of, error, route


@route("GET", r"/messaging/v1/messages/displaygroup/(?P<group>[^/]+)/account/(?P<tv_account>[^/]+)")
def messages(request, group, tv_account):
    found = request.state["messaging"]["displayGroups"].get(group)
    dismissed = request.state["messaging"].setdefault("dismissed", {}).get(tv_account, [])
    if found is None or group in dismissed:
        return 204, None
    return 200, dict(copy_of(found), displayGroupId=group)


@route("DELETE", r"/messaging/v1/messages/displaygroup/(?P<group>[^/]+)/account/(?P<tv_account>[^/]+)")
def dismiss(request, group, tv_account):
    if group not in request.state["messaging"]["displayGroups"]:
        return error(404, "DISPLAY_GROUP_NOT_FOUND", group)
    request.state["messaging"].setdefault("dismissed", {}).setdefault(tv_account, []).append(group)
    return 204, None


@route("POST", r"/notification/v1/tvAccounts/(?P<tv_account>[^/]+)/registration")
def register(request, tv_account):
    request.state["messaging"]["registrations"][tv_account] = request.json()
    return 204, None
