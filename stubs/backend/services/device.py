"""Stand-in for the operator's device service: device enrollment (POST deviceEnrollments issues a new udid and
signature, valid for data/devices.json "enrollmentDays"; PUT deviceEnrollments/{udid} refreshes a known enrollment,
checked against its signature, with a new signature and expiration). Enrollments are kept in memory
(state["devices"]["enrollments"])."""
import datetime
import hashlib
import uuid

from stand_in import error, route


def expiration(state):
    moment = datetime.datetime.now(datetime.timezone.utc) + datetime.timedelta(days=state["devices"]["enrollmentDays"])
    return moment.strftime("%Y-%m-%dT%H:%M:%SZ")


def sign(udid):
    return hashlib.sha256((udid + uuid.uuid4().hex).encode()).hexdigest()


@route("POST", r"/device/v3/deviceEnrollments")
def enroll(request):
    body = request.json() or {}
    udid = str(uuid.uuid4())
    enrollment = dict(body, udid=udid, signature=sign(udid), expiration=expiration(request.state))
    request.state["devices"]["enrollments"][udid] = enrollment
    return 201, {k: enrollment[k] for k in ("udid", "signature", "expiration")}


@route("PUT", r"/device/v3/deviceEnrollments/(?P<udid>[^/]+)")
def refresh(request, udid):
    enrollment = request.state["devices"]["enrollments"].get(udid)
    if enrollment is None:
        return error(404, "DEVICE_ENROLLMENT_NOT_FOUND", udid)
    signature = request.header("X-Bell-UDID-Signature")
    if signature and signature != enrollment["signature"]:
        return error(401, "INVALID_SIGNATURE", udid)
    enrollment.update(request.json() or {})
    enrollment.update(udid=udid, signature=sign(udid), expiration=expiration(request.state))
    return 200, {k: enrollment[k] for k in ("udid", "signature", "expiration")}
