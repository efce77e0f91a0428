"""Stand-in for the operator's billing side: rentals (TVOD), pay-per-view events and on-screen purchase offers
and transactions. Nothing is paid here: every purchase the app asks for is refused as unpaid. Only a test's own
call to POST /stand-in/grants grants one. Seed: data/purchase.json; titles from data/vod.json."""
import datetime

from services.vod import asset_by_id, iso
from stand_in import copy_of, error, route


def grants(state, tv_account):
    return state["purchase"].setdefault("grants", {}).setdefault(tv_account, {"tvods": [], "ppvEvents": []})


def refused(state):
    refusal = state["purchase"]["refusal"]
    return error(refusal["status"], refusal["code"], refusal["code"])


@route("GET", r"/purchase(?P<adult>-adult)?/v2/tvAccounts/(?P<tv_account>[^/]+)/tvods")
def rentals(request, adult, tv_account):
    now = datetime.datetime.now(datetime.timezone.utc)
    rented = []
    for grant in grants(request.state, tv_account)["tvods"]:
        asset = asset_by_id(request.state, grant["assetId"])
        end = datetime.datetime.fromisoformat(grant["rentalEndUtc"].replace("Z", "+00:00"))
        if asset and not adult and end > now:
            asset.update({"rentalStartUtc": grant["rentalStartUtc"], "rentalEndUtc": grant["rentalEndUtc"],
                          "resolutions": [offer.get("resolution", "HD") for offer in asset.get("offers", [])]})
            rented.append(asset)
    return 200, rented


@route("POST", r"/purchase/v2/tvAccounts/(?P<tv_account>[^/]+)/tvods")
def rent(request, tv_account):
    return refused(request.state)


@route("GET", r"/purchase/v1/tvAccounts/(?P<tv_account>[^/]+)/ppvEvents")
def ppv_events(request, tv_account):
    return 200, [{"eventId": event_id} for event_id in grants(request.state, tv_account)["ppvEvents"]]


@route("POST", r"/purchase/v1/tvAccounts/(?P<tv_account>[^/]+)/ppvEvents")
def buy_ppv_event(request, tv_account):
    return refused(request.state)


@route("GET", r"/osp/v1/offers/(?P<tv_service>[^/]+)/(?P<organization>[^/]+)")
def osp_offers(request, tv_service, organization):
    return 200, [{key: offer[key] for key in ("offerId", "channels", "vodProviderIds", "offerArtworks")}
                 for offer in request.state["purchase"]["ospOffers"]]


@route("GET", r"/osp/v1/offer/(?P<offer_id>[^/]+)/account/(?P<tv_account>[^/]+)")
def osp_offer(request, offer_id, tv_account):
    for offer in request.state["purchase"]["ospOffers"]:
        if offer["offerId"] == offer_id:
            return 200, {key: copy_of(offer[key]) for key in ("name", "price", "payments", "seasonal", "disclaimers", "includedChannels")}
    return error(404, "OFFER_NOT_FOUND", offer_id)


@route("POST", r"/osp/v1/offer/(?P<offer_id>[^/]+)/account/(?P<tv_account>[^/]+)/purchase")
def osp_purchase(request, offer_id, tv_account):
    return refused(request.state)


@route("POST", r"/stand-in/grants")
def grant(request):
    """A test's own grant: {"tvAccount", and "assetId" (a rental) or "eventId" (a PPV event)}."""
    body = request.json() or {}
    account = grants(request.state, body.get("tvAccount"))
    if body.get("assetId"):
        if not asset_by_id(request.state, body["assetId"]):
            return error(404, "ASSET_NOT_FOUND", body["assetId"])
        now = datetime.datetime.now(datetime.timezone.utc).replace(microsecond=0)
        account["tvods"].append({"assetId": body["assetId"], "rentalStartUtc": iso(now),
                                 "rentalEndUtc": iso(now + datetime.timedelta(hours=request.state["purchase"]["rentalHours"]))})
    elif body.get("eventId"):
        account["ppvEvents"].append(body["eventId"])
    else:
        return error(400, "NOTHING_TO_GRANT")
    return 201, copy_of(account)
