"""Stand-in for the operator's authentication service (authnz): salt, organizations, session create and refresh
(v3 and v4), account permission (the owner's username and password unlock parental control for a while) and the cast auth token, from data/accounts.json.
A session lists the TV accounts of the user it is opened for: a username with its password, or the credentials
token handed out at an earlier login; else the user of the mobile subscriber id (bmSubId); else the network's user
(accounts.json "network", the home network this machine stands for); else the guest account. A wrong username or
password is refused the way the service does: a session without the user's accounts, with the warning
BUP_WRONG_USERNAME_PASSWORD. Sessions are kept in memory by cToken."""
import datetime
import hashlib
import uuid

from stand_in import copy_of, error, route

DATA_ONLY = ("tuners",)


def now():
    return datetime.datetime.now(datetime.timezone.utc)


def iso(moment):
    return moment.strftime("%Y-%m-%dT%H:%M:%S.") + "%03dZ" % (moment.microsecond // 1000)


def accounts(state):
    return state["accounts"]


def user_named(state, username):
    for user in accounts(state)["users"]:
        if username and user["username"].lower() == username.lower():
            return user
    return None


def tv_account(state, tv_account_id):
    for account in accounts(state)["tvAccounts"]:
        if account["id"] == tv_account_id:
            return account
    return None


def session_of(request):
    """The session whose cToken the request carries (the CToken header), or None."""
    token = request.header("X-Bell-CToken")
    return accounts(request.state)["sessions"].get(token) if token else None


def open_session(request, previous=None):
    state, body = request.state, request.json() or {}
    data = accounts(state)
    warnings, user, credentials_token = [], None, None
    username, password, token = body.get("username"), body.get("password"), body.get("credentialsToken")
    if token:
        user = user_named(state, data.get("credentialsTokens", {}).get(token))
        credentials_token = token if user else None
    elif username and password:
        user = user_named(state, username)
        organization = body.get("organization")
        if user is None or user["password"] != password or (organization and organization != user["organization"]):
            user, warnings = None, ["BUP_WRONG_USERNAME_PASSWORD"]
        else:
            credentials_token = uuid.uuid4().hex
            data.setdefault("credentialsTokens", {})[credentials_token] = user["username"]
    elif username or password:
        warnings = ["BUP_MISSING_PASSWORD"]
    ids = list(user["tvAccounts"]) if user else []
    automatic = None
    for candidate in data["users"]:
        if body.get("bmSubId") and candidate.get("subscriberId") == body.get("bmSubId"):
            automatic = candidate
    if automatic is None and data.get("network"):
        automatic = user_named(state, data["network"].get("username"))
    for tv_account_id in (automatic["tvAccounts"] if automatic else []):
        if tv_account_id not in ids:
            ids.append(tv_account_id)
    if not ids:
        ids = [data["guest"]]
    tv_accounts = []
    for tv_account_id in ids:
        account = copy_of(tv_account(state, tv_account_id))
        for key in DATA_ONLY:
            account.pop(key, None)
        account["network"] = account.get("network") if automatic or user else "WIFI_OUT_OF_HOME"
        tv_accounts.append(account)
    times = data["session"]
    c_token = previous["cToken"] if previous else uuid.uuid4().hex
    session = {
        "sessionId": previous["sessionId"] if previous else str(uuid.uuid4()),
        "cToken": c_token,
        "credentialsToken": credentials_token,
        "expiresIn": times["expiresIn"], "refreshIn": times["refreshIn"], "backgroundRefreshIn": times["backgroundRefreshIn"],
        "serverTime": iso(now()),
        "mobileNetworkBrand": "virgin" if body.get("bmSubId") else "unknown",
        "warnings": warnings,
        "videoConsumptionBlockedReasons": [],
        "location": dict(data["location"], **{k: v for k, v in (body.get("location") or {}).items() if v is not None}),
        "tvAccounts": tv_accounts,
    }
    data["sessions"][c_token] = dict(session, username=(user or automatic or {}).get("username"))
    return 200, session, {"Date": now().strftime("%a, %d %b %Y %H:%M:%S GMT")}


@route("GET", r"/authnz/v3/salt")
def salt(request):
    return 200, {"salt": hashlib.sha256(uuid.uuid4().bytes).hexdigest()[:32]}


@route("GET", r"/authnz/v3/organizations")
def organizations(request):
    user = user_named(request.state, request.query("username"))
    found = [user["organization"]] if user else sorted({u["organization"] for u in accounts(request.state)["users"]})
    return 200, {"organizations": found, "oauthLoginEnabled": False}


@route("POST", r"/authnz/v[34]/session")
def create_session(request):
    return open_session(request)


@route("PUT", r"/authnz/v[34]/session")
def update_session(request):
    previous = session_of(request)
    if previous is None:
        return error(401, "INVALID_CTOKEN", "unknown or expired session")
    return open_session(request, previous)


@route("POST", r"/authnz/v3/tvAccounts/(?P<tv_account_id>[^/]+)/accountPermission")
def account_permission(request, tv_account_id):
    session, body = session_of(request), request.json() or {}
    if session is None or not any(a["id"] == tv_account_id for a in session["tvAccounts"]):
        return error(403, "FORBIDDEN", "tv account not in session")
    owner = next((u for u in accounts(request.state)["users"] if tv_account_id in u["tvAccounts"]), None)
    if owner is None or (body.get("username") or "").lower() != owner["username"].lower() or body.get("password") != owner["password"]:
        return error(401, "BUP_WRONG_USERNAME_PASSWORD", "wrong username or password")
    return 200, {"permission": uuid.uuid4().hex, "timeout": accounts(request.state)["session"]["permissionTimeout"]}


@route("POST", r"/authnz/v3/auth-token")
def auth_token(request):
    session = session_of(request)
    if session is None:
        return error(401, "INVALID_CTOKEN", "unknown or expired session")
    return 200, {"authToken": uuid.uuid4().hex}
