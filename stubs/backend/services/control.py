"""Not an operator service: the tests' own calls to the stand-in. PUT /stand-in/data/{name} replaces the in-memory
state seeded from data/{name}.json with the request's JSON (GET reads it back), so a test can put, for example, a
kill-switch alert in the data and take it out again. The app never calls these paths."""
from stand_in import error, route


@route("GET", r"/stand-in/data/(?P<name>[\w-]+)")
def read(request, name):
    if name not in request.state.data:
        return error(404, "NOT_FOUND", name)
    return 200, request.state[name]


@route("PUT", r"/stand-in/data/(?P<name>[\w-]+)")
def replace(request, name):
    request.state.data[name] = request.json()
    return 204, None
