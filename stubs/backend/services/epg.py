"""Stand-in for the operator's EPG service (epgWs.baseurl.cdn): epgInfo, the channel list, schedules by block
version, programme details and programme airings. Channels come from data/channels.json; every channel's
schedule is the programme pattern of data/programs.json laid end to end from the epoch, started at the
channel's own place in the pattern, so any block asked for around now is filled the same way each time."""
import re
import time
from datetime import datetime, timezone

from stand_in import copy_of, error, route

PROGRAM_FIELDS = ("programId", "title", "episodeTitle", "description", "showType", "seriesId", "seasonNumber",
                  "episodeNumber", "rating", "advisories", "categories", "castAndCrew", "productionYear")


def iso(seconds):
    return datetime.fromtimestamp(seconds, timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


def parse_time(text):
    """Seconds since the epoch of an ISO 8601 instant (seconds, fraction and zone optional; no zone = UTC)."""
    m = re.match(r"(\d{4})-(\d\d)-(\d\d)[T ](\d\d):(\d\d)(?::(\d\d)(?:\.\d+)?)?(Z|[+-]\d\d:?\d\d)?$", text.strip())
    if not m:
        raise ValueError(text)
    y, mo, d, h, mi, s = (int(v or 0) for v in m.groups()[:6])
    seconds = datetime(y, mo, d, h, mi, s, tzinfo=timezone.utc).timestamp()
    zone = m.group(7)
    if zone and zone != "Z":
        sign = 1 if zone[0] == "+" else -1
        seconds -= sign * (int(zone[1:3]) * 3600 + int(zone[-2:]) * 60)
    return int(seconds)


def info(state):
    """The guide's window: from midnight UTC daysBefore days ago to daysAfter days ahead, in blocks of blockHours."""
    programs = state["programs"]
    day = 86400
    midnight = int(time.time()) // day * day
    return {"version": programs["epgVersion"],
            "minStartTime": midnight - programs["daysBefore"] * day,
            "maxEndTime": midnight + (programs["daysAfter"] + 1) * day,
            "schedulesBlockHoursDuration": programs["blockHours"]}


def channel(state, call_sign):
    return next((c for c in state["channels"] if c["callSign"] == call_sign), None)


def program(state, program_id):
    return next((p for p in state["programs"]["pattern"] if p["programId"] == program_id), None)


def airings(state, ch, start, end):
    """Every airing of channel ch that overlaps [start, end), as (startSeconds, pattern programme)."""
    pattern = state["programs"]["pattern"]
    first = ch.get("pattern", 0) % len(pattern)
    order = pattern[first:] + pattern[:first]
    cycle = sum(p["duration"] for p in order) * 60
    t = start // cycle * cycle
    found = []
    while t < end:
        for p in order:
            if t + p["duration"] * 60 > start and t < end:
                found.append((t, p))
            t += p["duration"] * 60
    return found


def schedule(ch, start, p):
    """One airing in the shape the schedule mappers read."""
    return {"programmingId": "%s-%d" % (ch["callSign"], start), "programId": p["programId"],
            "startTime": iso(start), "endTime": iso(start + p["duration"] * 60), "duration": p["duration"] * 60,
            "title": p["title"], "episodeTitle": p.get("episodeTitle"), "rating": p.get("rating"),
            "showType": p.get("showType"), "seriesId": p.get("seriesId"), "pvrSeriesId": p.get("seriesId"),
            "new": start > time.time() - 86400 and p.get("showType") == "SERIES",
            "hd": ch.get("format") == "HD", "closedCaption": True, "descriptiveVideo": False,
            "callSigns": [ch["callSign"]], "channelId": ch["callSign"], "artworks": [], "rights": ch.get("rights")}


def program_details(p):
    details = {k: p[k] for k in PROGRAM_FIELDS if p.get(k) is not None}
    details.setdefault("advisories", [])
    details["pvrSeriesId"] = p.get("seriesId")
    details["artworks"] = []
    return details


def channel_payload(state, ch):
    blocks = info(state)
    count = (blocks["maxEndTime"] - blocks["minStartTime"]) // (blocks["schedulesBlockHoursDuration"] * 3600)
    payload = {k: v for k, v in ch.items() if k != "pattern"}
    payload["schedulesBlockVersions"] = [state["programs"]["epgVersion"]] * count
    return payload


@route("GET", r"/epg/v3/epgInfo")
def epg_info(request):
    answer = info(request.state)
    answer["minStartTime"] = iso(answer["minStartTime"])
    answer["maxEndTime"] = iso(answer["maxEndTime"])
    return 200, answer


@route("GET", r"/epg/v3/channels")
def channels(request):
    return 200, [channel_payload(request.state, c) for c in request.state["channels"]]


@route("GET", r"/epg/v3/byBlockVersion/schedules")
def schedules(request):
    ch = channel(request.state, request.query("callSign", ""))
    if ch is None:
        return error(404, "CHANNEL_NOT_FOUND", request.query("callSign"))
    try:
        start, end = parse_time(request.query("startTime", "")), parse_time(request.query("endTime", ""))
    except ValueError as e:
        return error(400, "INVALID_TIME", str(e))
    return 200, [schedule(ch, t, p) for t, p in airings(request.state, ch, start, end)]


@route("GET", r"/epg/v3/programs/(?P<program_id>[^/]+)")
def program_by_id(request, program_id):
    p = program(request.state, program_id)
    if p is None:
        return error(404, "PROGRAM_NOT_FOUND", program_id)
    return 200, program_details(p)


def upcoming_airings(state, program_ids, call_signs=None, days=2):
    """Airings of the given programmes from now on (days ahead), over the channels named (all when None)."""
    now = int(time.time())
    found = []
    for ch in state["channels"]:
        if call_signs and ch["callSign"] not in call_signs:
            continue
        for t, p in airings(state, ch, now, now + days * 86400):
            if p["programId"] in program_ids:
                found.append(schedule(ch, t, p))
    return sorted(found, key=lambda s: s["startTime"])


@route("GET", r"/epg/v3/programSchedules/(?P<program_id>[^/]+)")
def program_schedules(request, program_id):
    p = program(request.state, program_id)
    if p is None:
        return error(404, "PROGRAM_NOT_FOUND", program_id)
    call_signs = [c for v in request.queries.get("callSigns", []) for c in v.split(",") if c]
    answer = program_details(p)
    answer["epgSchedules"] = upcoming_airings(request.state, {program_id}, call_signs)
    return 200, answer


def root_schedules(state, program_ids):
    details = []
    for pid in sorted(program_ids):
        d = program_details(program(state, pid))
        d["epgSchedules"] = upcoming_airings(state, {pid})
        details.append(d)
    return details


@route("GET", r"/epg/v3/byProgramRootId/programSchedules/(?P<supplier>[^/]+)/(?P<root_id>[^/]+)")
def program_root_schedules(request, supplier, root_id):
    found = {p["programId"] for p in request.state["programs"]["pattern"] if p["programId"] == root_id}
    return 200, {"programSchedules": root_schedules(request.state, found)}


@route("GET", r"/epg/v3/bySeriesRootId/programSchedules/(?P<supplier>[^/]+)/(?P<root_id>[^/]+)")
def series_root_schedules(request, supplier, root_id):
    found = {p["programId"] for p in request.state["programs"]["pattern"] if p.get("seriesId") == root_id}
    return 200, {"programSchedules": {"en": {"programSchedules": root_schedules(request.state, found)}}}
