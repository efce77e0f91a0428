"""Stand-in for the operator's bootstrap service: GET api/bootstrap/v3/applications/{app}/{version}/configurations
answers the application's configuration, a flat map of preference keys to string values. It is the union of every
data/bootstrap-*.json (each service area keeps its own keys in its own file), with "{base}" in a value replaced by
the address the request came in on, so every bootstrap-only base URL points back at this server. A key written
"android@<key>" or "androidtv@<key>" applies to that application only. A value written "md5:<text>" is served as the
MD5 digest of <text>, as the operator keeps a salted PIN (the admin panel's) as its digest."""
import hashlib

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
                        own[rest] = served(value, request)
                else:
                    configuration[key] = served(value, request)
    configuration.update(own)
    return 200, configuration


def served(value, request):
    value = str(value).replace("{base}", request.base)
    return hashlib.md5(value[4:].encode("utf-8")).hexdigest() if value.startswith("md5:") else value
