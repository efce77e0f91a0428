"""Stand-in for the operator's set-top box pairing web services: the companion SDK's pairing lookup
(GET {sdk.ws.pairing.url.v3}/pairing/{code}) and the box rename (POST {pairingWs.baseurl}/v4/device), answered from
the pairing table (data/pairing.json, in memory). The stand-in box (stubs/stb/) enters itself in that table when it
starts (POST pairing/stand-in/boxes, a stand-in-only call) and reads back the name the operator keeps for it."""
from urllib.parse import unquote

from stand_in import copy_of, error, route

PAIR_FIELDS = ("companionId", "pairingKey", "deviceIpAddress", "deviceUSN", "deviceID", "deviceFriendlyName",
               "successPage", "authnzToken", "tvAccountId")


def first_tv_account(state):
    """The TV account a box belongs to when it names none: the first one of the home network's user."""
    accounts = state["accounts"]
    user = next(user for user in accounts["users"] if user["username"] == accounts["network"]["username"])
    return next(tv["externalId"] for tv in accounts["tvAccounts"] if tv["id"] == user["tvAccounts"][0])


def box_with(state, field, value):
    return next((box for box in state["pairing"]["boxes"] if box.get(field) == value), None)


@route("POST", r"/pairing/stand-in/boxes")
def register_box(request):
    box = request.json()
    box.setdefault("tvAccountId", first_tv_account(request.state))
    box.setdefault("authnzToken", "")
    boxes = request.state["pairing"]["boxes"]
    boxes[:] = [known for known in boxes if known["deviceID"] != box["deviceID"] and known["code"] != box["code"]]
    boxes.append(box)
    return 200, box


@route("GET", r"/pairing/stand-in/boxes/(?P<device_id>[^/]+)")
def read_box(request, device_id):
    box = box_with(request.state, "deviceID", unquote(device_id))
    return (200, copy_of(box)) if box else error(404, "DEVICE_NOT_FOUND")


@route("GET", r"/pairing/v3/pairing/(?P<code>[^/]*)")
def complete_pair(request, code):
    box = box_with(request.state, "code", code)
    if box is None:
        return error(404, "PAIRING_CODE_NOT_FOUND", "No set-top box shows the code " + code)
    return 200, {field: box.get(field) for field in PAIR_FIELDS}


@route("POST", r"/pairing/v4/device")
def rename_box(request):
    body = request.json() or {}
    box = box_with(request.state, "deviceID", body.get("deviceId"))
    if box is None or box["tvAccountId"] != body.get("tvAccountId"):
        return error(404, "DEVICE_NOT_FOUND")
    name = (body.get("deviceName") or "").strip()
    if not name:
        return error(400, "INVALID_DEVICE_NAME")
    if any(other is not box and other["tvAccountId"] == box["tvAccountId"] and other["deviceFriendlyName"] == name
           for other in request.state["pairing"]["boxes"]):
        return error(409, "STB_NAME_ALREADY_USED")
    box["deviceFriendlyName"] = name
    return 204, None
