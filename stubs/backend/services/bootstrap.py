"""Stand-in for the operator's bootstrap service: GET api/bootstrap/v3/applications/{app}/{version}/configurations
answers the application's configuration, a flat map of preference keys to string values. It is the union of every
data/bootstrap-*.json (each service area keeps its own keys in its own file), with "{base}" in a value replaced by
the address the request came in on, so every bootstrap-only base URL points back at this server. A key written
"android@<key>" or "androidtv@<key>" applies to that application only."""
from stand_in import route

APPLICATIONS = ("android", "androidtv")


@route("GET", r"/api/bootstrap/v3/applications/(?P<app>[^/]+)/(?P<version>[^/]+)/configurations")
def configurations(request, app, version):
    configuration, own = {}, {}
    for name in sorted(request.state.data):
        if name.startswith("bootstrap-"):
            for key, value in request.state[name].items():
                application, _, rest = key.partition("@")
                if application in APPLICATIONS:
                    if application == app:
                        own[rest] = str(value).replace("{base}", request.base)
                else:
                    configuration[key] = str(value).replace("{base}", request.base)
    configuration.update(own)
    return 200, configuration
