"""Stand-in for the operator's VOD services: providers, assets (movies and episodes), series, seasons and
episodes, the universal (by root id) asset and series views, and the indexing lists. Seed: data/vod.json.
Offer windows are laid around the current time; the adult store ("-adult") holds no titles."""
import datetime

from stand_in import copy_of, error, route


def iso(moment):
    return moment.strftime("%Y-%m-%dT%H:%M:%SZ")


def with_offer_windows(state, asset):
    """An asset as the app reads it: each offer available from some days ago to some days ahead."""
    asset = copy_of(asset)
    days = state["vod"]["offerWindowDays"]
    now = datetime.datetime.now(datetime.timezone.utc).replace(microsecond=0)
    for offer in asset.get("offers", []):
        offer["availabilityWindowStart"] = iso(now - datetime.timedelta(days=days["before"]))
        offer["availabilityWindowEnd"] = iso(now + datetime.timedelta(days=days["after"]))
    return asset


def assets(state, adult=False):
    return [] if adult else state["vod"]["assets"]


def asset_by_id(state, asset_id):
    for asset in state["vod"]["assets"]:
        if asset["assetId"] == asset_id:
            return with_offer_windows(state, asset)
    return None


def page(request, items):
    skip = int(request.query("skip", "0") or 0)
    size = request.query("max")
    return items[skip:skip + int(size)] if size else items[skip:]


def matches(request, asset):
    show_types = request.queries.get("showTypes[]") or request.queries.get("showTypes") or []
    providers = ",".join(request.queries.get("providers", [])).split(",")
    providers = [p for p in providers if p]
    text = (request.query("q") or "").lower()
    if show_types and asset.get("showType") not in show_types:
        return False
    if providers and asset.get("providerId") not in providers:
        return False
    if request.query("newOnly") == "true" and not asset.get("new"):
        return False
    if text and text not in (asset.get("title", "") + " " + asset.get("description", "")).lower():
        return False
    return True


@route("GET", r"/vod(?P<adult>-adult)?/v3/providers")
def providers(request, adult):
    return 200, copy_of(request.state["vod"]["providers"])


@route("GET", r"/vod(?P<adult>-adult)?/v3/assets")
def asset_list(request, adult):
    found = [with_offer_windows(request.state, a) for a in assets(request.state, adult) if matches(request, a)]
    if request.query("sortBy") == "dateAdded":
        found.reverse()
    return 200, page(request, found)


@route("GET", r"/vod(?P<adult>-adult)?/v3/assets/(?P<asset_id>[^/]+)")
def asset(request, adult, asset_id):
    found = None if adult else asset_by_id(request.state, asset_id)
    return (200, found) if found else error(404, "ASSET_NOT_FOUND", asset_id)


def series_list_of(request, provider_id=None):
    providers = [p for p in ",".join(request.queries.get("providers", [])).split(",") if p]
    if provider_id:
        providers = [provider_id]
    return [copy_of(s) for s in request.state["vod"]["series"] if not providers or s["providerId"] in providers]


@route("GET", r"/vod/v3/+series")
def series_list(request):
    return 200, page(request, series_list_of(request))


@route("GET", r"/vod/v3/+forIndexing/series/(?P<provider_id>[^/]+)")
def series_for_indexing(request, provider_id):
    return 200, series_list_of(request, provider_id)


@route("GET", r"/vod/v3/+forIndexing/assets/(?P<provider_id>[^/]+)")
def assets_for_indexing(request, provider_id):
    show_type = request.query("showType")
    return 200, [with_offer_windows(request.state, a) for a in request.state["vod"]["assets"]
                 if a["providerId"] == provider_id and (not show_type or a["showType"] == show_type)]


def episodes_of(state, series_root_id, season=None):
    found = [a for a in state["vod"]["assets"] if a.get("seriesRootId", {}).get("supplierId") == series_root_id
             and (season is None or str(a.get("seasonNumber")) == str(season))]
    return sorted(found, key=lambda a: (a.get("seasonNumber", 0), a.get("episodeNumber", 0)))


def provider_specific(state, asset):
    asset = with_offer_windows(state, asset)
    episodes = episodes_of(state, asset["seriesRootId"]["supplierId"]) if asset.get("seriesRootId") else []
    ids = [e["assetId"] for e in episodes]
    index = ids.index(asset["assetId"]) if asset["assetId"] in ids else 0
    return {"assetId": asset["assetId"], "seriesId": asset.get("seriesId"),
            "previousEpisodeAssetId": ids[index - 1] if index > 0 else "",
            "nextEpisodeAssetId": ids[index + 1] if index + 1 < len(ids) else "",
            "providerId": asset["providerId"], "subProviderId": asset.get("subProviderId"),
            "productType": asset.get("productType"), "provider": asset.get("provider"), "favoritable": True,
            "price": asset.get("price"), "medias": asset.get("media", []), "offers": asset.get("offers", []),
            "rentalPeriod": asset.get("rentalPeriod", 0), "externalAppIds": [], "reviews": [], "rights": asset.get("rights"),
            "purchaseType": asset.get("purchaseType")}


@route("GET", r"/vod(?P<adult>-adult)?/v4/byProgramRootId/assets/(?P<supplier>[^/]+)/(?P<root_id>[^/]+)")
def unified_assets(request, adult, supplier, root_id):
    found = [a for a in assets(request.state, adult) if a["rootId"]["supplierId"] == root_id]
    items = []
    for asset in found:
        items.append({"title": asset["title"], "description": asset.get("description"), "language": asset.get("language"),
                      "productionYear": asset.get("productionYear"), "durationInSeconds": asset.get("duration"),
                      "isNew": asset.get("new", False), "genres": asset.get("genres", []), "rating": asset.get("rating"),
                      "showType": asset.get("showType"), "episodeNumber": asset.get("episodeNumber", 0),
                      "seasonNumber": asset.get("seasonNumber", 0), "seriesName": asset.get("seriesName", ""),
                      "seriesRootId": asset.get("seriesRootId"), "rootId": asset["rootId"], "programId": asset["programId"],
                      "artworks": asset.get("artworks", []), "castAndCrew": asset.get("castAndCrew", []), "reviews": [],
                      "assets": [provider_specific(request.state, asset)]})
    return 200, {"unifiedVodAssetAndAssociatedAssets": items}


@route("GET", r"/vod/v4/bySeriesRootId/seriesInfos/(?P<supplier>[^/]+)/(?P<series_root_id>[^/]+)")
def series_infos(request, supplier, series_root_id):
    infos = []
    for series in request.state["vod"]["series"]:
        if series["seriesRootId"]["supplierId"] != series_root_id:
            continue
        episodes = episodes_of(request.state, series_root_id)
        infos.append({"seriesId": series["seriesId"], "genres": series.get("genres", []),
                      "seasonNumbers": [str(n) for n in sorted({e["seasonNumber"] for e in episodes})], "episodeCount": len(episodes),
                      "providerId": series["providerId"], "subProviderId": series.get("subProviderId"),
                      "productType": series.get("productType"), "externalAppIds": [], "title": series["seriesName"],
                      "description": series.get("description"), "language": series.get("language"),
                      "artworks": series.get("artworks", [])})
    return 200, infos


@route("GET", r"/vod/v3/bySeriesRootId/assets/(?P<supplier>[^/]+)/(?P<series_root_id>[^/]+)")
def season_episodes(request, supplier, series_root_id):
    return 200, [with_offer_windows(request.state, a) for a in episodes_of(request.state, series_root_id, request.query("season"))]
