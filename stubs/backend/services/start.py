"""Stand-in for the small services the app calls as it starts: the parental-control bundle (rating levels and
advisories, data/parental-control-bundle.json), kill-switch alerts per application, flavour and version
(data/killswitch.json; none: 204), emergency (EAS) alerts, list and detail (data/eas.json, times counted from now),
the network subscriber id (NSI, XML, from data/accounts.json "network"), error mappings (data/error-mappings.json)
and the statistics events (kept in memory, state["stats"])."""
import datetime
import json

from stand_in import error, route


def iso_from_now(minutes):
    moment = datetime.datetime.now(datetime.timezone.utc) + datetime.timedelta(minutes=minutes)
    return moment.strftime("%Y-%m-%dT%H:%M:%SZ")


@route("GET", r"/parentalcontrol/v3/bundle")
def parental_control_bundle(request):
    return 200, request.state["parental-control-bundle"]


def version_matches(pattern, version):
    return pattern in ("*", version) or (pattern.endswith("*") and version.startswith(pattern[:-1]))


@route("GET", r"/bootstrap/v4/applications/(?P<app>[^/]+)/(?P<flavour>[^/]+)/(?P<version>[^/]+)/alerts")
def killswitch_alerts(request, app, flavour, version):
    for alert in request.state["killswitch"]["alerts"]:
        if alert["application"] in ("*", app) and alert["flavour"] in ("*", flavour) and version_matches(alert["version"], version):
            return 200, {k: v for k, v in alert.items() if k not in ("application", "flavour", "version")}
    return 204, None


def eas_alert(alert):
    shown = {k: v for k, v in alert.items() if k not in ("startInMinutes", "durationMinutes")}
    shown["startTime"] = iso_from_now(alert["startInMinutes"])
    shown["stopTime"] = iso_from_now(alert["startInMinutes"] + alert["durationMinutes"])
    return shown


@route("GET", r"/eas/v3/alerts")
def eas_alerts(request):
    live = [a for a in request.state["eas"]["alerts"] if a["startInMinutes"] <= 0 < a["startInMinutes"] + a["durationMinutes"]]
    return 200, {"alerts": [{"id": a["id"]} for a in live]}


@route("GET", r"/eas/v3/alerts/(?P<alert_id>[^/]+)")
def eas_alert_detail(request, alert_id):
    for alert in request.state["eas"]["alerts"]:
        if alert["id"] == alert_id:
            return 200, eas_alert(alert)
    return error(404, "ALERT_NOT_FOUND", alert_id)


@route("GET", r"/nsi/(?P<app_id>[^/]+)")
def nsi_subscriber_id(request, app_id):
    network = request.state["accounts"].get("network") or {}
    if not network.get("subscriberId"):
        return error(404, "NO_SUBSCRIBER_FOR_NETWORK", app_id)
    xml = ('<?xml version="1.0" encoding="UTF-8"?><nsi><appId>%s</appId><subId2>%s</subId2></nsi>'
           % (app_id, network["subscriberId"]))
    return 200, xml, {"Content-Type": "application/xml"}


@route("GET", r"/errors/v1/mappings/resolved")
def error_mappings(request):
    mappings = request.state["error-mappings"]["mappings"]
    tv_service = request.query("tvService")
    answer = [{k: v for k, v in m.items() if k != "tvServices"} for m in mappings if not m.get("tvServices") or tv_service in m["tvServices"]]
    return 200, json.loads(json.dumps(answer).replace("{base}", request.base))


@route("POST", r"/stats/v3/events")
def stats_events(request):
    events = request.json() or []
    request.state.data.setdefault("stats", []).extend(events if isinstance(events, list) else [events])
    return 204, None
