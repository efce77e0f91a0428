"""Stand-in for the operator's web services: the shared part of the one server that answers every call the app
makes (routing, request, in-memory state seeded from data/*.json). Each module of services/ registers its calls
with @route; server.py starts it all on one port."""
import copy
import json
import os
import re
import threading
from urllib.parse import parse_qs, urlsplit

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
ROUTES = []


def route(method, pattern):
    """Registers a handler for METHOD and a path regex (matched whole, named groups passed as keywords)."""
    def register(handler):
        ROUTES.append((method, re.compile(pattern + "$"), handler))
        return handler
    return register


class State:
    """Every service's state, in memory, seeded from the JSON files of data/ (state.data[name], name without .json)."""

    def __init__(self):
        self.lock = threading.RLock()
        self.data = {}
        for name in sorted(os.listdir(DATA_DIR)):
            if name.endswith(".json"):
                with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
                    self.data[name[:-5]] = json.load(f)

    def __getitem__(self, name):
        return self.data[name]


class Request:
    def __init__(self, method, raw_path, headers, body, state):
        parts = urlsplit(raw_path)
        self.method = method
        self.path = parts.path
        self.queries = parse_qs(parts.query, keep_blank_values=True)
        self.headers = headers
        self.body = body
        self.state = state
        self.base = "http://%s/" % headers.get("Host", "127.0.0.1")

    def query(self, name, default=None):
        values = self.queries.get(name) or self.queries.get(name + "[]")
        return values[0] if values else default

    def json(self):
        return json.loads(self.body.decode("utf-8")) if self.body else None

    def header(self, name, default=None):
        return self.headers.get(name, default)


def copy_of(value):
    return copy.deepcopy(value)


def error(status, code, message=None):
    """An error answer with the fields the app's error mappers read."""
    return status, {"code": code, "message": message or code}
