"""Stand-in for the operator's sign-in service (multi-factor login), one per organization under signin/{org}: the
primary authentication (POST api/v1/authn: username and password; a user whose data has a "secondFactor" is answered
MFA_REQUIRED with a state token, any other SUCCESS with a session token and OAuth tokens; a wrong username or password
is refused with 401) and the OAuth token refresh (POST oauth2/default/v1/token, form-encoded refresh_token grant: a
known refresh token is exchanged for new tokens, any other is refused with 400). Users: data/accounts.json; the
bootstrap keys (multi.factor.*): data/bootstrap-signin.json. Tokens are kept in memory. The app makes no call after
MFA_REQUIRED (its second-factor step has no code entry and waits for a state nothing in it sends), so none is served here."""
import datetime
import uuid
from urllib.parse import parse_qs

from services.authnz import iso, now, user_named
from stand_in import route

REFRESH_TOKENS = {}
STATE_SECONDS = 300


def tokens(username):
    refresh_token = uuid.uuid4().hex
    REFRESH_TOKENS[refresh_token] = username
    return {"access_token": uuid.uuid4().hex, "refresh_token": refresh_token}


@route("POST", r"/signin/(?P<organization>[a-z]+)/api/v1/authn")
def authenticate(request, organization):
    body = request.json() or {}
    user = user_named(request.state, body.get("username"))
    if user is None or user["organization"] != organization or user["password"] != body.get("password"):
        return 401, {"errorCode": "E0000004", "errorSummary": "Authentication failed"}
    expires_at = iso(now() + datetime.timedelta(seconds=STATE_SECONDS))
    if user.get("secondFactor"):
        return 200, {"status": "MFA_REQUIRED", "stateToken": uuid.uuid4().hex, "expiresAt": expires_at}
    issued = tokens(user["username"])
    return 200, {"status": "SUCCESS", "sessionToken": uuid.uuid4().hex, "expiresAt": expires_at,
                 "accessToken": issued["access_token"], "refreshToken": issued["refresh_token"]}


@route("POST", r"/signin/(?P<organization>[a-z]+)/oauth2/default/v1/token")
def refresh(request, organization):
    form = {key: values[0] for key, values in parse_qs(request.body.decode("utf-8")).items()}
    username = REFRESH_TOKENS.pop(form.get("refresh_token"), None)
    if form.get("grant_type") != "refresh_token" or username is None:
        return 400, {"error": "invalid_grant", "error_description": "unknown refresh token"}
    return 200, tokens(username)
