"""Stand-in for the operator's platform calls: the partner (Netflix) PADI token service, the TV launcher's featured
apps list (each app's artworkUrl an artwork template that the artwork service of this server answers), the help and
licence markdown pages, each web service's diagnostic endpoint and the internal-network availability check. Seed
data: data/platform.json; bootstrap keys: data/bootstrap-platform.json."""
import hashlib
import hmac

from stand_in import error, route


@route("POST", r"/platform/netflix/padi")
def padi_token(request):
    body = request.json() or {}
    esn = body.get("esn")
    if not esn:
        return error(400, "MISSING_ESN", "esn is required")
    secret = request.state["platform"]["padiSecret"].encode("utf-8")
    return 200, {"padiToken": hmac.new(secret, esn.encode("utf-8"), hashlib.sha256).hexdigest()}


@route("GET", r"/platform/featuredApps")
def featured_apps(request):
    return 200, request.state["platform"]["featuredApps"]


@route("GET", r"/platform/markdown/(?P<page>help|licences)")
def markdown(request, page):
    language = "fr" if (request.header("Accept-Language") or "").lower().startswith("fr") else "en"
    return 200, request.state["platform"]["markdown"][page][language], {"Content-Type": "text/markdown; charset=utf-8"}


@route("GET", r"/platform/(?P<component>[a-z]+)/diagnostic")
def diagnostic(request, component):
    state = request.state["platform"]["diagnostics"].get(component)
    if state is None:
        return error(404, "UNKNOWN_COMPONENT", component)
    return 200, {"state": state, "tvService": request.query("tvService", "")}


@route("GET", r"/platform/internalNetwork")
def internal_network(request):
    host = request.base.split("//", 1)[1].rstrip("/").rsplit(":", 1)[0]
    if host not in request.state["platform"]["internalNetworkHosts"]:
        return error(403, "NOT_ON_INTERNAL_NETWORK", host)
    return 204, None
