"""Stand-in for the operator's PVR services, one shape per PVR type of the TV service: v3 (fibe, fibreop:
ws.baseurl.pvr.service.v3, and pvrWs.baseurl/v3 for recorded edits), v4 otto (pvrWs.baseurl/v4/otto), v4 dth
(pvrWs.baseurl/v4/dth and ws.baseurl.pvr.service.v4, per receiver) and v5 merlin (pvrWs.baseurl/v5).
Each TV account keeps one list of recordings and one of series, laid on the guide of services/epg.py: a
recording whose airing has started is recorded (currently recording until it ends), a later one is scheduled.
A series records every airing of its series on its channel over the guide's window. A recording is in
conflict when, at some moment of it, more recordings overlap than the account has tuners (the tvAccount's
"tuners" in data/accounts.json, else data/pvr.json's "tuners"). Seed recordings (data/pvr.json) are airings
counted from the one on now. An account with the npvr feature has its recordings kept by the operator: each recorded
one (v3) has its channel's rights, an nPVR token and the window the device may play it in (from its end, data/pvr.json's
"npvrDays")."""
import itertools
import time

from services import epg
from stand_in import error, route

COUNTER = itertools.count(1)
A = r"/tvAccounts/(?P<account>[^/]+)"
R = r"/receivers/(?P<receiver>[^/]+)"


def find_account(node, account):
    if isinstance(node, dict):
        if node.get("id") == account:
            return node
        node = list(node.values())
    if isinstance(node, list):
        for item in node:
            found = find_account(item, account)
            if found is not None:
                return found
    return None


def tuners(state, account):
    tv_account = find_account(state.data.get("accounts"), account) or {}
    return int(tv_account.get("tuners") or state["pvr"]["tuners"])


def kept_by_operator(state, account):
    return bool(((find_account(state.data.get("accounts"), account) or {}).get("features") or {}).get("npvr"))


def find_channel(state, key):
    if isinstance(key, dict):
        key = key.get("supplierId") or key.get("id")
    key = str(key)
    for ch in state["channels"]:
        if key in (ch.get("pvrId"), ch["callSign"], ch.get("supplierId", {}).get("id")) or key in map(str, ch["numbers"]):
            return ch
    return None


def new_recording(ch, start, p, body, series=None):
    return {"recordingId": "R%d" % next(COUNTER), "channel": ch, "start": start, "program": p,
            "startPadding": int(body.get("startPadding") or 0), "endPadding": int(body.get("endPadding") or 0),
            "keepUntil": body.get("keepUntil") or "SpaceIsNeeded", "series": series}


def account_pvr(state, account):
    """The account's recordings and series, seeded on first use from data/pvr.json."""
    data = state["pvr"]["accounts"]
    if account not in data:
        now = int(time.time())
        pvr = data[account] = {"recordings": [], "series": []}
        for seed in state["pvr"]["seed"]:
            ch = find_channel(state, seed["callSign"])
            around = epg.airings(state, ch, now - 2 * 86400, now + 2 * 86400)
            index = next(i for i, (t, p) in enumerate(around) if t <= now < t + p["duration"] * 60) + seed["airing"]
            start, p = around[index]
            pvr["recordings"].append(new_recording(ch, start, p, {}))
    return data[account]


def end_of(r):
    return r["start"] + r["program"]["duration"] * 60


def padded(r):
    return r["start"] - r["startPadding"], end_of(r) + r["endPadding"]


def overlapping(recordings, r):
    start, end = padded(r)
    return [o for o in recordings if o is not r and padded(o)[0] < end and padded(o)[1] > start]


def conflicted_with(state, account, r):
    """The recordings that, with r, need more tuners than the account has at some moment of r; [] if none."""
    others = overlapping(account_pvr(state, account)["recordings"], r)
    start, end = padded(r)
    for moment in sorted({start} | {max(padded(o)[0], start) for o in others}):
        if moment >= end:
            continue
        busy = [o for o in others if padded(o)[0] <= moment < padded(o)[1]]
        if len(busy) + 1 > tuners(state, account):
            return busy
    return []


def scheduled(state, account):
    now = int(time.time())
    return [r for r in account_pvr(state, account)["recordings"] if r["start"] > now]


def recorded(state, account):
    now = int(time.time())
    return [r for r in account_pvr(state, account)["recordings"] if r["start"] <= now]


def lookup(state, account, recording_id):
    return next((r for r in account_pvr(state, account)["recordings"] if r["recordingId"] == recording_id), None)


def lookup_series(state, account, series_id):
    return next((s for s in account_pvr(state, account)["series"] if s["recordingSeriesId"] == series_id), None)


def schedule_one(state, account, body):
    """Adds the recording of the airing of body's channel and start time; None when no programme starts then."""
    ch = find_channel(state, body.get("channelId") or body.get("tvServiceChannelId") or body.get("channelNumber"))
    if ch is None or not body.get("startTime"):
        return None
    start = epg.parse_time(body["startTime"])
    found = [(t, p) for t, p in epg.airings(state, ch, start, start + 1) if t == start]
    if not found:
        return None
    existing = next((r for r in account_pvr(state, account)["recordings"]
                     if r["channel"] is ch and r["start"] == start), None)
    if existing:
        return existing
    r = new_recording(ch, start, found[0][1], body)
    account_pvr(state, account)["recordings"].append(r)
    return r


def schedule_series(state, account, body):
    ch = find_channel(state, body.get("originalChannelId") or body.get("channelId") or body.get("tvServiceChannelId"))
    start_text = body.get("originalStartTime") or body.get("startTime")
    if ch is None or not start_text:
        return None
    start = epg.parse_time(start_text)
    first = [p for t, p in epg.airings(state, ch, start, start + 1) if t == start]
    if not first or not first[0].get("seriesId"):
        return None
    p = first[0]
    series = {"recordingSeriesId": "S%d" % next(COUNTER), "channel": ch, "program": p, "start": start,
              "seriesId": p["seriesId"], "title": body.get("title") or p["title"],
              "showTypeChoice": body.get("showTypeChoice") or "Any",
              "startTimeChoice": body.get("startTimeChoice") or "AnyTime",
              "keepUntil": body.get("keepUntil") or "SpaceIsNeeded", "keepAtMost": body.get("keepAtMost"),
              "startPadding": int(body.get("startPadding") or 0), "endPadding": int(body.get("endPadding") or 0),
              "canceled": False}
    account_pvr(state, account)["series"].append(series)
    limits = epg.info(state)
    pvr = account_pvr(state, account)
    for t, ep in epg.airings(state, ch, start, limits["maxEndTime"]):
        if ep.get("seriesId") == series["seriesId"] and not any(
                r["channel"] is ch and r["start"] == t for r in pvr["recordings"]):
            pvr["recordings"].append(new_recording(ch, t, ep, series, series))
    return series


def change(r, body):
    for key in ("startPadding", "endPadding", "keepUntil", "keepAtMost", "showTypeChoice", "startTimeChoice"):
        if body.get(key) is not None:
            r[key] = int(body[key]) if key.endswith("Padding") else body[key]


def delete_series(state, account, series, with_recorded):
    pvr = account_pvr(state, account)
    now = int(time.time())
    pvr["recordings"] = [r for r in pvr["recordings"] if r["series"] is not series or (r["start"] <= now and not with_recorded)]
    pvr["series"].remove(series)


# ---- v3 (Mediaroom) -------------------------------------------------------------------------------------------

def v3_recording(state, account, r):
    p, now = r["program"], int(time.time())
    answer = {"recordingId": r["recordingId"], "channelId": r["channel"].get("pvrId"), "programId": p["programId"],
              "startTime": epg.iso(r["start"]), "endTime": epg.iso(end_of(r)), "duration": p["duration"] * 60,
              "title": p["title"], "episodeTitle": p.get("episodeTitle") or "", "description": p.get("description") or "",
              "rating": p.get("rating") or "", "showType": p.get("showType") or "", "keepUntil": r["keepUntil"],
              "pvrSeriesId": p.get("seriesId") or "", "seriesDefinitionId": r["series"]["recordingSeriesId"] if r["series"] else "",
              "startPadding": r["startPadding"], "endPadding": r["endPadding"]}
    if r["start"] <= now:
        answer.update({"currentlyRecording": now < end_of(r), "scheduledStartTime": answer["startTime"],
                       "scheduledEndTime": answer["endTime"], "hardEndPadding": r["endPadding"]})
        if kept_by_operator(state, account):
            answer.update({"rights": r["channel"].get("rights"), "npvrToken": "npvr-%s" % r["recordingId"],
                           "npvrEarliestAvailabilityStartTime": answer["startTime"],
                           "npvrAvailabilityStartTime": answer["endTime"],
                           "npvrAvailabilityEndTime": epg.iso(end_of(r) + state["pvr"]["npvrDays"] * 86400)})
    else:
        answer["conflicted"] = bool(conflicted_with(state, account, r))
    return answer


def v3_series(s):
    return {"recordingSeriesId": s["recordingSeriesId"], "pvrSeriesId": s["seriesId"],
            "originalChannelId": s["channel"].get("pvrId"), "originalProgramId": s["program"]["programId"],
            "originalStartTime": epg.iso(s["start"]), "title": s["title"], "canceled": s["canceled"],
            "showTypeChoice": s["showTypeChoice"], "startTimeChoice": s["startTimeChoice"],
            "keepUntil": s["keepUntil"], "keepAtMost": s["keepAtMost"], "startPadding": s["startPadding"],
            "endPadding": s["endPadding"], "conflictDataToken": ""}


def etagged(request, payload):
    tag = '"%x"' % (hash(repr(payload)) & 0xffffffff)
    if request.header("If-None-Match") == tag:
        return 304, None, {"ETag": tag}
    return 200, payload, {"ETag": tag}


@route("GET", r"/pvr/v3" + A + r"/scheduled")
def v3_scheduled(request, account):
    return etagged(request, [v3_recording(request.state, account, r) for r in scheduled(request.state, account)])


@route("GET", r"/pvr/v3" + A + r"/recorded")
def v3_recorded(request, account):
    return etagged(request, [v3_recording(request.state, account, r) for r in recorded(request.state, account)])


@route("GET", r"/pvr/v3" + A + r"/series")
def v3_series_list(request, account):
    return 200, [v3_series(s) for s in account_pvr(request.state, account)["series"]]


@route("POST", r"/pvr/v3" + A + r"/scheduled")
def v3_schedule(request, account):
    r = schedule_one(request.state, account, request.json() or {})
    if r is None:
        return error(400, "NO_SUCH_AIRING")
    return 201, v3_recording(request.state, account, r)


@route("POST", r"/pvr/v3" + A + r"/series")
def v3_schedule_series(request, account):
    s = schedule_series(request.state, account, request.json() or {})
    if s is None:
        return error(400, "NO_SUCH_SERIES")
    return 201, v3_series(s)


@route("PUT", r"/pvr/v3" + A + r"/(?P<kind>scheduled|recorded)/(?P<recording_id>[^/]+)")
def v3_change(request, account, kind, recording_id):
    r = lookup(request.state, account, recording_id)
    if r is None:
        return error(404, "RECORDING_NOT_FOUND", recording_id)
    change(r, request.json() or {})
    return (200, v3_recording(request.state, account, r)) if kind == "scheduled" else (204, None)


@route("PUT", r"/pvr/v3" + A + r"/series/(?P<series_id>[^/]+)")
def v3_change_series(request, account, series_id):
    s = lookup_series(request.state, account, series_id)
    if s is None:
        return error(404, "SERIES_NOT_FOUND", series_id)
    change(s, request.json() or {})
    return 200, v3_series(s)


@route("DELETE", r"/pvr/(?:v3|v4/otto|v5)" + A + r"/(?:scheduled|recorded|recordings)/(?P<recording_id>[^/]+)")
def delete_recording(request, account, recording_id):
    r = lookup(request.state, account, recording_id)
    if r is None:
        return error(404, "RECORDING_NOT_FOUND", recording_id)
    account_pvr(request.state, account)["recordings"].remove(r)
    return 204, None


@route("DELETE", r"/pvr/(?:v3|v4/otto|v5)" + A + r"/series/(?P<series_id>[^/]+)")
def delete_series_call(request, account, series_id):
    s = lookup_series(request.state, account, series_id)
    if s is None:
        return error(404, "SERIES_NOT_FOUND", series_id)
    delete_series(request.state, account, s, request.path.startswith("/pvr/v5"))
    return 204, None


@route("GET", r"/pvr/v3" + A + r"/scheduled/(?P<recording_id>[^/]+)/conflicts")
def v3_conflicts(request, account, recording_id):
    r = lookup(request.state, account, recording_id)
    if r is None:
        return error(404, "RECORDING_NOT_FOUND", recording_id)
    others = conflicted_with(request.state, account, r)
    return 200, {"conflictId": "C-" + recording_id, "recordingId": recording_id,
                 "removeConflictSolutionId": "remove", "keepConflictedSolutionId": "keep",
                 "conflictSlices": [{"conflictedRecordings": [o["recordingId"] for o in others]}] if others else []}


@route("PUT", r"/pvr/(?:v3|v4/otto)" + A + r"/scheduled/(?P<recording_id>[^/]+)/conflicts")
def resolve_conflict(request, account, recording_id):
    """The "remove" solution cancels the new recording; "keep" keeps it and cancels those it conflicts with."""
    r = lookup(request.state, account, recording_id)
    if r is None:
        return error(404, "RECORDING_NOT_FOUND", recording_id)
    body = request.json() or {}
    solution = body.get("solutionId") or body.get("keepConflictedSolutionId") or body.get("removeConflictSolutionId")
    pvr = account_pvr(request.state, account)
    if solution == "remove":
        pvr["recordings"].remove(r)
    else:
        for o in conflicted_with(request.state, account, r):
            pvr["recordings"].remove(o)
    return 204, None


@route("PUT", r"/pvr/(?:v3|v4/otto)" + A + r"/series/(?P<series_id>[^/]+)/conflicts")
def resolve_series_conflict(request, account, series_id):
    if lookup_series(request.state, account, series_id) is None:
        return error(404, "SERIES_NOT_FOUND", series_id)
    return 204, None


@route("GET", r"/pvr/v3" + A + r"/storageInfo")
def v3_storage(request, account):
    total = request.state["pvr"]["storageHours"] * 3600
    used = sum(r["program"]["duration"] * 60 for r in recorded(request.state, account))
    per_second = request.state["pvr"]["bytesPerSecond"]
    return 200, {"totalBytes": total * per_second, "freeBytes": max(0, total - used) * per_second}


# ---- v4 otto ---------------------------------------------------------------------------------------------------

def otto_recording(state, account, r):
    p, now = r["program"], int(time.time())
    return {"recordingId": r["recordingId"], "channelId": r["channel"].get("pvrId"), "channelNumber": r["channel"]["numbers"][0],
            "programId": p["programId"], "seriesId": p.get("seriesId"), "title": p["title"],
            "episodeTitle": p.get("episodeTitle"), "description": p.get("description"), "rating": p.get("rating"),
            "startTime": epg.iso(r["start"]), "endTime": epg.iso(end_of(r)), "duration": p["duration"] * 60,
            "scheduledStartTime": epg.iso(r["start"]), "scheduledEndTime": epg.iso(end_of(r)),
            "endPadding": r["endPadding"], "keepUntil": r["keepUntil"],
            "currentlyRecording": r["start"] <= now < end_of(r),
            "conflicted": r["start"] > now and bool(conflicted_with(state, account, r))}


@route("GET", r"/pvr/v4/otto" + A + r"/recordings")
def otto_recordings(request, account):
    return 200, [otto_recording(request.state, account, r) for r in account_pvr(request.state, account)["recordings"]]


@route("GET", r"/pvr/v4/otto" + A + r"/series")
def otto_series(request, account):
    return 200, [v3_series(s) for s in account_pvr(request.state, account)["series"]]


@route("POST", r"/pvr/v4/otto" + A + r"/scheduled")
def otto_schedule(request, account):
    r = schedule_one(request.state, account, request.json() or {})
    return (201, otto_recording(request.state, account, r)) if r else error(400, "NO_SUCH_AIRING")


@route("POST", r"/pvr/v4/otto" + A + r"/series")
def otto_schedule_series(request, account):
    s = schedule_series(request.state, account, request.json() or {})
    return (201, v3_series(s)) if s else error(400, "NO_SUCH_SERIES")


@route("PUT", r"/pvr/(?:v4/otto|v5)" + A + r"/(?P<kind>scheduled|recorded|recordings|series)/(?P<item_id>[^/]+)")
def otto_v5_change(request, account, kind, item_id):
    item = lookup_series(request.state, account, item_id) if kind == "series" else lookup(request.state, account, item_id)
    if item is None:
        return error(404, "NOT_FOUND", item_id)
    change(item, request.json() or {})
    return 204, None


@route("GET", r"/pvr/v4/otto" + A + r"/scheduled/(?P<recording_id>[^/]+)/conflicts")
def otto_conflicts(request, account, recording_id):
    r = lookup(request.state, account, recording_id)
    if r is None:
        return error(404, "RECORDING_NOT_FOUND", recording_id)
    others = conflicted_with(request.state, account, r)
    return 200, {"allowedConcurrentRecordingCount": tuners(request.state, account),
                 "keepConflictedRecordingId": recording_id, "keepConflictedSolutionId": "keep",
                 "removeConflictRecordingId": recording_id, "removeConflictSolutionId": "remove",
                 "conflictedRecordings": [{"recordingId": o["recordingId"], "conflicted": True} for o in others]}


# ---- v4 dth (per receiver: timers make daily schedules) ----------------------------------------------------------

def dth_daily(state, account, r):
    p = r["program"]
    return {"dailyScheduleId": r["recordingId"], "timerId": (r["series"] or {}).get("recordingSeriesId") or r["recordingId"],
            "programId": p["programId"], "seriesId": p.get("seriesId"), "episodeId": p["programId"], "title": p["title"],
            "startTime": epg.iso(r["start"]), "durationInMin": p["duration"], "startPadding": r["startPadding"] // 60,
            "endPadding": r["endPadding"] // 60, "keepUntil": r["keepUntil"], "isSeries": bool(r["series"]),
            "conflicted": bool(conflicted_with(state, account, r)), "skipped": False, "skipReason": "NONE"}


@route("GET", r"/pvr/v4/dth" + A + R + r"/scheduled")
def dth_scheduled(request, account, receiver):
    items = scheduled(request.state, account)
    timers = [{"timerId": r["recordingId"], "channelId": r["channel"].get("pvrId"), "programId": r["program"]["programId"],
               "seriesId": r["program"].get("seriesId"), "title": r["program"]["title"], "startTime": epg.iso(r["start"]),
               "durationInMin": r["program"]["duration"], "frequency": "ONCE", "keepUntil": r["keepUntil"],
               "startPadding": r["startPadding"] // 60, "endPadding": r["endPadding"] // 60, "priority": 1}
              for r in items if not r["series"]]
    return 200, {"timers": timers, "dailySchedules": [dth_daily(request.state, account, r) for r in items]}


@route("GET", r"/pvr/v4/dth" + A + R + r"/recorded")
def dth_recorded(request, account, receiver):
    return 200, [{"recordingId": r["recordingId"], "channelId": r["channel"].get("pvrId"), "programId": r["program"]["programId"],
                  "programmingId": "%s-%d" % (r["channel"]["callSign"], r["start"]), "seriesId": r["program"].get("seriesId"),
                  "episodeId": r["program"]["programId"], "title": r["program"]["title"],
                  "description": r["program"].get("description"), "startTime": epg.iso(r["start"]),
                  "endTime": epg.iso(end_of(r)), "epgStartTime": epg.iso(r["start"]), "epgEndTime": epg.iso(end_of(r)),
                  "durationInMin": r["program"]["duration"], "keepUntil": r["keepUntil"], "isSeries": bool(r["series"]),
                  "viewedTimeInSec": 0} for r in recorded(request.state, account)]


@route("POST", r"/pvr/v4/dth" + A + R + r"/timers")
def dth_schedule(request, account, receiver):
    body = request.json() or {}
    r = schedule_one(request.state, account, body)
    if r is None:
        return error(400, "NO_SUCH_AIRING")
    if body.get("frequency") not in (None, "ONCE"):
        schedule_series(request.state, account, body)
    return 204, None


@route("PUT", r"/pvr/v4/dth" + A + R + r"/(?:timers|recorded)/(?P<item_id>[^/]+)")
def dth_change(request, account, receiver, item_id):
    item = lookup(request.state, account, item_id) or lookup_series(request.state, account, item_id)
    if item is None:
        return error(404, "NOT_FOUND", item_id)
    change(item, request.json() or {})
    return 204, None


@route("DELETE", r"/pvr/v4/dth" + A + R + r"/(?:timers|recorded|dailySchedules)/(?P<item_id>[^/]+)")
def dth_delete(request, account, receiver, item_id):
    series = lookup_series(request.state, account, item_id)
    if series is not None:
        delete_series(request.state, account, series, False)
        return 204, None
    r = lookup(request.state, account, item_id)
    if r is None:
        return error(404, "NOT_FOUND", item_id)
    account_pvr(request.state, account)["recordings"].remove(r)
    return 204, None


@route("GET", r"/pvr/v4/dth" + A + R + r"/dailySchedules/(?P<item_id>[^/]+)/conflicts")
def dth_conflicts(request, account, receiver, item_id):
    r = lookup(request.state, account, item_id)
    if r is None:
        return error(404, "NOT_FOUND", item_id)
    others = conflicted_with(request.state, account, r)
    if not others:
        return 204, None
    return 200, {"keepConflictDailyScheduleId": item_id, "keepConflictSolutionId": "keep",
                 "removeConflictDailyScheduleId": others[0]["recordingId"], "removeConflictSolutionId": "remove"}


@route("PUT", r"/pvr/v4/dth" + A + R + r"/dailySchedules/(?P<recording_id>[^/]+)/conflicts")
def dth_resolve(request, account, receiver, recording_id):
    return resolve_conflict(request, account, recording_id)


@route("GET", r"/pvr/v4/dth" + A + R + r"/storageInfo")
def dth_storage(request, account, receiver):
    return v3_storage(request, account)


# ---- v5 merlin ---------------------------------------------------------------------------------------------------

def supplier(value):
    return {"supplier": "FONSE", "supplierId": value}


def duration(seconds):
    return "PT%dS" % seconds


def v5_recording(r):
    p = r["program"]
    return {"recordingId": r["recordingId"], "recordingSeriesId": (r["series"] or {}).get("recordingSeriesId"),
            "channelId": supplier(r["channel"].get("pvrId")), "tvServiceChannelId": r["channel"]["callSign"],
            "programId": supplier(p["programId"]), "epgProgramId": p["programId"],
            "seriesId": supplier(p["seriesId"]) if p.get("seriesId") else None, "epgSeriesId": p.get("seriesId"),
            "title": p["title"], "episodeTitle": p.get("episodeTitle"), "description": p.get("description"),
            "rating": p.get("rating"), "showType": p.get("showType"), "keepUntil": r["keepUntil"],
            "scheduledStartTime": epg.iso(r["start"]), "scheduledEndTime": epg.iso(end_of(r)),
            "recordingStartTime": epg.iso(r["start"]), "recordingEndTime": epg.iso(end_of(r)),
            "postPadding": duration(r["endPadding"]), "warnings": []}


def v5_series(s):
    return {"recordingSeriesId": s["recordingSeriesId"], "channelId": supplier(s["channel"].get("pvrId")),
            "tvServiceChannelId": s["channel"]["callSign"], "seriesId": supplier(s["seriesId"]), "epgSeriesId": s["seriesId"],
            "title": s["title"], "description": s["program"].get("description"), "originalStartTime": epg.iso(s["start"]),
            "showTypeChoice": s["showTypeChoice"], "startTimeChoice": s["startTimeChoice"],
            "keepUntil": s["keepUntil"], "keepAtMost": s["keepAtMost"]}


@route("GET", r"/pvr/v5" + A + r"/recordings")
def v5_recordings(request, account):
    return etagged(request, {"recordings": [v5_recording(r) for r in account_pvr(request.state, account)["recordings"]]})


@route("GET", r"/pvr/v5" + A + r"/series")
def v5_series_list(request, account):
    return etagged(request, {"series": [v5_series(s) for s in account_pvr(request.state, account)["series"]]})


@route("POST", r"/pvr/v5" + A + r"/recordings")
def v5_schedule(request, account):
    r = schedule_one(request.state, account, request.json() or {})
    return (201, v5_recording(r)) if r else error(400, "NO_SUCH_AIRING")


@route("POST", r"/pvr/v5" + A + r"/series")
def v5_schedule_series(request, account):
    s = schedule_series(request.state, account, request.json() or {})
    return (201, v5_series(s)) if s else error(400, "NO_SUCH_SERIES")


@route("POST", r"/pvr/v5" + A + r"/series/(?P<series_id>[^/]+)/cancel")
def v5_cancel_series(request, account, series_id):
    s = lookup_series(request.state, account, series_id)
    if s is None:
        return error(404, "SERIES_NOT_FOUND", series_id)
    delete_series(request.state, account, s, False)
    return 204, None


@route("GET", r"/pvr/v5" + A + r"/recordingCapacity")
def v5_capacity(request, account):
    limit = request.state["pvr"]["storageHours"] * 3600
    used = sum(r["program"]["duration"] * 60 for r in recorded(request.state, account))
    return 200, {"totalRecordedTime": duration(used), "recordedTimeLimit": duration(limit),
                 "recordedTimeLeft": duration(max(0, limit - used))}
