"""Stand-in for the operator's watchlist service (VOD favourites): list, add, remove, per TV account, the adult
store apart. Seed: data/watchlist.json; the titles come from the VOD catalogue (data/vod.json)."""
from services.vod import asset_by_id
from stand_in import copy_of, error, route


def watchlist(state, tv_account, adult=False):
    seed = state["watchlist"]
    accounts = seed.setdefault("adultAccounts" if adult else "accounts", {})
    return accounts.setdefault(tv_account, copy_of(seed["adultDefault" if adult else "default"]))


@route("GET", r"/settings(?P<adult>-adult)?/v3/tvAccounts/(?P<tv_account>[^/]+)/vodAssetFavorites")
def list_favorites(request, adult, tv_account):
    found = [asset_by_id(request.state, asset_id) for asset_id in watchlist(request.state, tv_account, bool(adult))]
    return 200, [asset for asset in found if asset]


@route("POST", r"/settings/v3/tvAccounts/(?P<tv_account>[^/]+)/vodAssetFavorites")
def add_favorite(request, tv_account):
    asset_id = (request.json() or {}).get("assetId")
    if not asset_by_id(request.state, asset_id):
        return error(404, "ASSET_NOT_FOUND", asset_id)
    ids = watchlist(request.state, tv_account)
    if asset_id not in ids:
        ids.append(asset_id)
    return 204, None


@route("DELETE", r"/settings/v3/tvAccounts/(?P<tv_account>[^/]+)/vodAssetFavorites/(?P<asset_id>[^/]+)")
def remove_favorite(request, tv_account, asset_id):
    ids = watchlist(request.state, tv_account)
    if asset_id not in ids:
        return error(404, "FAVORITE_NOT_FOUND", asset_id)
    ids.remove(asset_id)
    return 204, None
