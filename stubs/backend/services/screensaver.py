"""Stand-in for the operator's screensaver service: the posters a TV shows when idle. Seed: data/screensaver.json."""
from stand_in import copy_of, route


@route("GET", r"/screensaver/v1/tvAccounts/(?P<tv_account>[^/]+)/poster")
def posters(request, tv_account):
    return 200, copy_of(request.state["screensaver"]["posters"])
