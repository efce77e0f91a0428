"""Stand-in for the operator's search services (ws.baseurl.search.service.search.*.v3 and
ws.baseurl.search.voice): programmes on the guide by text, series on a channel, people, VOD assets, a person's
airings and assets, a series' and a programme's airings, and voice search. Text matches, without case, a word
start in the title (or name) of the data: the programme pattern and channels of services/epg.py, and the VOD
catalogue of data/vod.json when it is there. Airings are those of the next two days."""
import time

from services import epg
from stand_in import route


def matches(text, query):
    query = (query or "").strip().lower()
    words = (text or "").lower().split()
    return bool(query) and ((text or "").lower().startswith(query) or any(w.startswith(query) for w in words))


def page(request, items):
    skip, top = int(request.query("skip", 0) or 0), int(request.query("max", 50) or 50)
    return 200, items[skip:skip + top]


def schedule_hit(state, s):
    p = epg.program(state, s["programId"])
    ch = epg.channel(state, s["callSigns"][0])
    return {"channelId": ch["callSign"], "startTime": s["startTime"], "endTime": s["endTime"], "hd": s["hd"],
            "new": s["new"], "showType": p.get("showType") or "", "rating": p.get("rating") or "",
            "program": {"programId": p["programId"], "title": p["title"], "description": p.get("description") or "",
                        "seriesId": p.get("seriesId") or "", "episodeId": p["programId"],
                        "episodeTitle": p.get("episodeTitle") or "", "episodeNumber": p.get("episodeNumber", 0),
                        "seasonNumber": p.get("seasonNumber", 0), "pvrSeriesId": p.get("seriesId") or "",
                        "artworks": []}}


def airings_of(state, programs):
    ids = {p["programId"] for p in programs}
    return [schedule_hit(state, s) for s in epg.upcoming_airings(state, ids)]


def people(state):
    found = {}
    for p in state["programs"]["pattern"]:
        for person in p.get("castAndCrew", []):
            found.setdefault(person["id"], person)
    return list(found.values())


def vod_assets(state):
    vod = state.data.get("vod")
    if isinstance(vod, dict):
        vod = vod.get("assets") or []
    return [a for a in (vod or []) if isinstance(a, dict) and a.get("assetId")]


def asset_hit(a):
    return {"assetId": a["assetId"], "title": a.get("title") or "", "providerId": a.get("providerId") or "",
            "subProviderId": a.get("subProviderId") or "", "showType": a.get("showType") or "",
            "rating": a.get("rating") or "", "language": a.get("language") or "", "productType": a.get("productType") or "",
            "price": str(a.get("price") or ""), "seriesId": a.get("seriesId") or "", "seriesName": a.get("seriesName") or "",
            "duration": a.get("duration") or 0, "hd": bool(a.get("hd")), "new": bool(a.get("new")),
            "episodeNumber": a.get("episodeNumber") or 0, "seasonNumber": a.get("seasonNumber") or 0,
            "supplier": a.get("supplier") or "", "supplierId": a.get("supplierId") or "", "artworks": []}


@route("GET", r"/search/v3/byString/schedules")
def schedules_by_string(request):
    found = [p for p in request.state["programs"]["pattern"] if matches(p["title"], request.query("q"))]
    return page(request, airings_of(request.state, found))


@route("GET", r"/search/v3/byString/seriesOnChannel")
def series_by_string(request):
    state, found, seen = request.state, [], set()
    for s in epg.upcoming_airings(state, {p["programId"] for p in state["programs"]["pattern"]
                                          if p.get("seriesId") and matches(p["title"], request.query("q"))}):
        p = epg.program(state, s["programId"])
        key = (p["seriesId"], s["callSigns"][0])
        if key not in seen:
            seen.add(key)
            found.append({"seriesId": p["seriesId"], "pvrSeriesId": p["seriesId"], "channelId": s["callSigns"][0],
                          "title": p["title"], "rating": p.get("rating") or "", "artworks": [],
                          "seriesRootId": {"supplier": "FONSE", "supplierId": p["seriesId"]}})
    return page(request, found)


@route("GET", r"/search/v3/byString/people")
def people_by_string(request):
    return page(request, [{"personId": p["id"], "name": p["name"], "artworks": []}
                          for p in people(request.state) if matches(p["name"], request.query("q"))])


@route("GET", r"/search/v3/byString/assets")
def assets_by_string(request):
    return page(request, [asset_hit(a) for a in vod_assets(request.state) if matches(a.get("title"), request.query("q"))])


@route("GET", r"/search/v3/byPersonId/schedules")
def schedules_by_person(request):
    person = request.query("personId")
    found = [p for p in request.state["programs"]["pattern"] if any(c["id"] == person for c in p.get("castAndCrew", []))]
    return 200, airings_of(request.state, found)


@route("GET", r"/search/v3/byPersonId/assets")
def assets_by_person(request):
    person = request.query("personId")
    return 200, [asset_hit(a) for a in vod_assets(request.state)
                 if any(c.get("id") == person for c in a.get("castAndCrew") or [] if isinstance(c, dict))]


@route("GET", r"/search/v3/bySeriesId/schedules")
def schedules_by_series(request):
    series = request.query("seriesId")
    return 200, airings_of(request.state, [p for p in request.state["programs"]["pattern"] if p.get("seriesId") == series])


@route("GET", r"/search/v3/byProgramId/schedules")
def schedules_by_program(request):
    return 200, airings_of(request.state, [p for p in request.state["programs"]["pattern"] if p["programId"] == request.query("programId")])


@route("GET", r"/search/voice/search")
def voice(request):
    state, q, results, seen = request.state, request.query("q"), [], set()
    for ch in state["channels"]:
        if matches(ch["name"], q) or matches(ch["callSign"], q):
            results.append({"id": {"supplier": "FONSE", "supplierId": ch["callSign"]}, "name": ch["name"],
                            "type": "CHANNEL", "availableOn": ["LIVE"], "providers": [ch.get("providerId")]})
    for p in state["programs"]["pattern"]:
        key = p.get("seriesId") or p["programId"]
        if matches(p["title"], q) and key not in seen:
            seen.add(key)
            results.append({"id": {"supplier": "FONSE", "supplierId": key}, "name": p["title"],
                            "type": "MOVIE" if p.get("showType") == "MOVIE" else "SERIES", "availableOn": ["LIVE"],
                            "description": p.get("description"), "productionYear": p.get("productionYear"),
                            "duration": p["duration"] * 60, "providers": []})
    for a in vod_assets(state):
        if matches(a.get("title"), q):
            results.append({"id": {"supplier": "FONSE", "supplierId": a["assetId"]}, "name": a.get("title"),
                            "type": "SERIES" if a.get("seriesId") else "MOVIE", "availableOn": ["VOD"],
                            "providers": [a.get("providerId")]})
    return 200, results
