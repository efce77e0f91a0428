"""Stand-in for the operator's device-registration service: the devices registered on a TV account (list,
remove). Seed: data/registered-devices.json. The device that asks is registered on the account when it first asks."""
from stand_in import copy_of, error, route


def asking_udid(request):
    """The udid the app sends with account calls (the header whose name ends with "udid" or "device-id")."""
    for name, value in request.headers.items():
        if name.lower().endswith(("udid", "device-id")) and value:
            return value
    return None


def devices(request, tv_account):
    seed = request.state["registered-devices"]
    registered = seed.setdefault("accounts", {}).setdefault(tv_account, copy_of(seed["default"]))
    udid = asking_udid(request)
    if udid and udid not in [d["udid"] for d in registered] and len(registered) < seed["registrationLimit"]:
        registered.append({"deviceName": "This device", "udid": udid, "isStreaming": False})
    return registered


@route("GET", r"/settings/v3/tvAccounts/(?P<tv_account>[^/]+)/deviceRegistrations")
def list_devices(request, tv_account):
    udid = asking_udid(request)
    registered = [dict(d, isCurrentDevice=d["udid"] == udid) for d in devices(request, tv_account)]
    return 200, {"registrationLimit": request.state["registered-devices"]["registrationLimit"],
                 "registeredCount": len(registered), "devices": registered}


@route("DELETE", r"/settings/v3/tvAccounts/(?P<tv_account>[^/]+)/deviceRegistrations/(?P<udid>[^/]+)")
def remove_device(request, tv_account, udid):
    registered = devices(request, tv_account)
    if udid not in [d["udid"] for d in registered]:
        return error(404, "DEVICE_NOT_FOUND", udid)
    registered[:] = [d for d in registered if d["udid"] != udid]
    return 204, None
