"""Stand-in for the operator's mobile TV package (viewing-time limit) service: read, subscribe, unsubscribe.
Seed: data/mobiletv.json. The calls name no account: one package is kept."""
import datetime

from stand_in import copy_of, error, route

STATES = {True: "ACTIVE", "pending": "UNSUBSCRIBE_PENDING"}


def package(state):
    seed = state["mobiletv"]
    if "current" not in seed:
        seed["current"] = copy_of(seed["default"])
    return seed["current"]


@route("GET", r"/settings/v3/tbrPackageSubscription")
def get_package(request):
    current = package(request.state)
    if not current["subscribed"]:
        return error(404, "NO_SUBSCRIPTION")
    billing = datetime.datetime.now(datetime.timezone.utc).replace(hour=0, minute=0, second=0, microsecond=0) \
        + datetime.timedelta(days=current["billingDayOffset"])
    return 200, {"timeUsed": current["timeUsed"], "timeAllotment": current["timeAllotment"],
                 "billingDate": billing.strftime("%Y-%m-%dT%H:%M:%SZ"), "tbrState": STATES[current["subscribed"]],
                 "overageRateInCents": current["overageRateInCents"]}


@route("POST", r"/settings/v3/tbrPackageSubscription")
def subscribe(request):
    package(request.state)["subscribed"] = True
    return 204, None


@route("DELETE", r"/settings/v3/tbrPackageSubscription")
def unsubscribe(request):
    current = package(request.state)
    if not current["subscribed"]:
        return error(404, "NO_SUBSCRIPTION")
    current["subscribed"] = "pending"
    return 204, None
