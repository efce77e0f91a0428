"""Stand-in for the operator's playback service (playbackWs.baseurl): streaming sessions (create, keep alive,
stop) for live, restart, VOD and recordings, each with one policy whose player points at a stream (a DASH manifest) of this
server, live for a live session (its pause buffer behind the live edge) and static for the others, whose audio it serves (fragmented MP4 of silent AAC; the host has no video decoder, so its video isn't served), and the bookmarks kept per TV account and asset, a recording's under its nPVR token (set on stop and by the
bookmark call, returned when a session for the same asset is created again). Settings in data/playback.json."""
import itertools
import struct
import time

from services import pvr
from services.epg import airings, iso
from stand_in import error, route

PATH = r"/playback/v3/tvAccounts/(?P<account>[^/]+)/streamings"
COUNTER = itertools.count(1)
SESSIONS = {}


def bookmarks(state, account):
    return state["playback"]["bookmarks"].setdefault(account, {})


def bookmarked(body):
    """What a session's bookmark is kept under: the recording (its nPVR token) or the asset."""
    return body.get("npvrToken") or body.get("assetId")


def live_airing(state, asset_id):
    """The airing now on the channel whose call sign or number is asset_id (live and restart sessions)."""
    now = int(time.time())
    for ch in state["channels"]:
        if asset_id == ch["callSign"] or asset_id in [str(n) for n in ch["numbers"]]:
            found = airings(state, ch, now, now + 1)
            if found:
                return ch, found[0]
    return None, None


def session(request, account, streaming_id, body):
    state, settings = request.state, request.state["playback"]
    asset_id, kind = body.get("assetId") or "", body.get("type") or "LIVE"
    now = int(time.time())
    policy = {"assetId": asset_id, "policyAssetId": asset_id, "contentName": asset_id, "advisories": [],
              "endOfMedia": False, "regionalBlackout": False, "rights": settings["rights"], "startTime": iso(now),
              "endTime": iso(now + settings["sessionSeconds"]), "policyExpirationTime": iso(now + settings["sessionSeconds"]),
              "playToken": "token-%s" % streaming_id,
              "player": {"type": "native", "streamingUrlType": "cdn", "drmType": "widevine",
                         "streamingUrl": "%splayback/streams/%s/manifest.mpd" % (request.base, streaming_id),
                         "licenseUrl": "%splayback/licenses/%s" % (request.base, streaming_id),
                         "playToken": "token-%s" % streaming_id, "mediaId": asset_id,
                         "maxBitRate": settings["maxBitRate"], "pauseBufferLengthInSeconds": settings["pauseBufferSeconds"]}}
    answer = {"streamingId": streaming_id, "bookmark": bookmarks(state, account).get(bookmarked(body), 0),
              "tbrPackage": False, "tbrRemainingTime": 0, "playableStartOffset": 0, "playableEndOffset": 0,
              "policies": [policy]}
    if kind in ("LIVE", "TIMESHIFT"):
        ch, airing = live_airing(state, asset_id)
        if ch is None:
            return None
        start, p = airing
        policy.update({"programId": p["programId"], "programmingId": "%s-%d" % (ch["callSign"], start),
                       "rating": p.get("rating"), "advisories": p.get("advisories", []), "rights": ch.get("rights", settings["rights"]),
                       "startTime": iso(start), "endTime": iso(start + p["duration"] * 60)})
        answer["playableStartOffset"] = start - now if kind == "TIMESHIFT" else -settings["pauseBufferSeconds"]
        answer["timeshiftingType"] = "RESTART" if kind == "TIMESHIFT" else "PAUSE_BUFFER"
    elif kind == "NPVR":
        # The recording that the token names, kept by the operator (services/pvr.py): played from its start to its end.
        r = pvr.lookup(state, account, (body.get("npvrToken") or "")[len("npvr-"):])
        if r is None or not pvr.kept_by_operator(state, account):
            return None
        start, end = r["start"], pvr.end_of(r)
        policy.update({"programId": r["program"]["programId"], "rating": r["program"].get("rating"),
                       "rights": r["channel"].get("rights", settings["rights"]), "startTime": iso(start), "endTime": iso(end)})
        answer.update({"npvrAssetStartTime": iso(start), "playableEndOffset": end - start})
    return answer


@route("POST", PATH)
def create(request, account):
    body = request.json() or {}
    streaming_id = "%s-%d" % (account, next(COUNTER))
    answer = session(request, account, streaming_id, body)
    if answer is None:
        return error(404, "ASSET_NOT_FOUND", body.get("assetId"))
    SESSIONS[streaming_id] = body
    return 201, answer


@route("PUT", PATH + r"/(?P<streaming_id>[^/]+)")
def keep_alive(request, account, streaming_id):
    if streaming_id not in SESSIONS:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    body = request.json() or {}
    if body.get("bookmark") is not None:
        bookmarks(request.state, account)[bookmarked(SESSIONS[streaming_id])] = body["bookmark"]
    return 200, session(request, account, streaming_id, SESSIONS[streaming_id])


@route("DELETE", PATH + r"/(?P<streaming_id>[^/]+)")
def stop(request, account, streaming_id):
    body = SESSIONS.pop(streaming_id, None)
    if body is None:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    if request.query("bookmark"):
        bookmarks(request.state, account)[bookmarked(body)] = int(float(request.query("bookmark")))
    return 204, None


@route("PUT", PATH + r"/(?P<streaming_id>[^/]+)/bookmark")
def bookmark(request, account, streaming_id):
    if streaming_id not in SESSIONS:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    bookmarks(request.state, account)[bookmarked(SESSIONS[streaming_id])] = (request.json() or {}).get("position", 0)
    return 204, None


@route("GET", r"/playback/streams/(?P<streaming_id>[^/]+)/manifest.mpd")
def stream(request, streaming_id):
    """The session's stream: a DASH manifest of one video and one audio representation; a live session's is a live
    stream (segments numbered from the clock, the pause buffer behind its live edge), any other's a static one."""
    if streaming_id not in SESSIONS:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    settings = request.state["playback"]
    live = (SESSIONS[streaming_id].get("type") or "LIVE") == "LIVE"
    kind = LIVE % (settings["pauseBufferSeconds"], iso(int(time.time()))) if live else STATIC % settings["sessionSeconds"]
    return 200, MPD % (kind, settings["maxBitRate"]), {"Content-Type": "application/dash+xml"}


def box(kind, *parts, version=None, flags=0):
    """An ISO base media box; a full box when it has a version."""
    body = (struct.pack(">I", version << 24 | flags) if version is not None else b"") + b"".join(parts)
    return struct.pack(">I", 8 + len(body)) + kind + body


RATE, FRAME = 48000, 1024
SILENCE = bytes([0x21, 0x00, 0x49, 0x90, 0x02, 0x19, 0x00, 0x23, 0x80])  # one silent AAC-LC stereo frame
MATRIX = struct.pack(">9I", 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)


def audio_init():
    """The audio's initialization segment: AAC-LC, 48 kHz, stereo, one track in fragments."""
    esds = box(b"esds", bytes([3, 25, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0]) + struct.pack(">II", 128000, 128000)
               + bytes([5, 2, 0x11, 0x90, 6, 1, 2]), version=0)
    mp4a = box(b"mp4a", bytes(6), struct.pack(">HQHHII", 1, 0, 2, 16, 0, RATE << 16), esds)
    empty = [box(b"stts", bytes(4), version=0), box(b"stsc", bytes(4), version=0), box(b"stsz", bytes(8), version=0),
             box(b"stco", bytes(4), version=0)]
    stbl = box(b"stbl", box(b"stsd", struct.pack(">I", 1), mp4a, version=0), *empty)
    minf = box(b"minf", box(b"smhd", bytes(4), version=0), box(b"dinf", box(b"dref", struct.pack(">I", 1), box(b"url ", version=0, flags=1), version=0)), stbl)
    mdia = box(b"mdia", box(b"mdhd", struct.pack(">IIIIHH", 0, 0, RATE, 0, 0x55C4, 0), version=0),
               box(b"hdlr", struct.pack(">I4s12x", 0, b"soun"), b"SoundHandler\0", version=0), minf)
    tkhd = box(b"tkhd", struct.pack(">IIIII8xHHHH", 0, 0, 1, 0, 0, 0, 0, 0x100, 0), MATRIX, bytes(8), version=0, flags=7)
    mvhd = box(b"mvhd", struct.pack(">IIIIIH10x", 0, 0, 1000, 0, 0x10000, 0x100), MATRIX, bytes(24), struct.pack(">I", 2), version=0)
    mvex = box(b"mvex", box(b"trex", struct.pack(">IIIII", 1, 1, FRAME, 0, 0), version=0))
    return box(b"ftyp", b"iso6", bytes(4), b"iso6dash") + box(b"moov", mvhd, box(b"trak", tkhd, mdia), mvex)


def audio_segment(number):
    """Media segment number (from 1) of 6 s: the silent frames that start in it, in one fragment."""
    first, end = -(-(number - 1) * 6 * RATE // FRAME), -(-number * 6 * RATE // FRAME)
    frames = end - first
    def moof(offset):
        trun = box(b"trun", struct.pack(">Ii", frames, offset), struct.pack(">II", FRAME, len(SILENCE)) * frames, version=0, flags=0x301)
        traf = box(b"traf", box(b"tfhd", struct.pack(">I", 1), version=0, flags=0x20000),
                   box(b"tfdt", struct.pack(">Q", first * FRAME), version=1), trun)
        return box(b"moof", box(b"mfhd", struct.pack(">I", number), version=0), traf)
    return moof(len(moof(0)) + 8) + box(b"mdat", SILENCE * frames)


@route("GET", r"/playback/streams/(?P<streaming_id>[^/]+)/audio-(?P<segment>init|\d+)\.(?:mp4|m4s)")
def audio(request, streaming_id, segment):
    if streaming_id not in SESSIONS:
        return error(404, "STREAMING_NOT_FOUND", streaming_id)
    return 200, audio_init() if segment == "init" else audio_segment(int(segment)), {"Content-Type": "audio/mp4"}


STATIC = 'type="static" mediaPresentationDuration="PT%dS">'
# A live stream's segment n starts (n - 1) * 6 s after the epoch; the manifest gives the player the server's time.
LIVE = """type="dynamic" availabilityStartTime="1970-01-01T00:00:00Z" timeShiftBufferDepth="PT%dS">
 <UTCTiming schemeIdUri="urn:mpeg:dash:utc:direct:2014" value="%s"/>"""
MPD = """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" profiles="urn:mpeg:dash:profile:isoff-live:2011" minBufferTime="PT2S"
     %s
 <Period id="0" start="PT0S">
  <AdaptationSet contentType="video" mimeType="video/mp4" segmentAlignment="true">
   <Representation id="video" codecs="avc1.64001f" width="1280" height="720" bandwidth="%d">
    <SegmentTemplate timescale="1000" duration="6000" startNumber="1" initialization="init.mp4" media="$Number$.m4s"/>
   </Representation>
  </AdaptationSet>
  <AdaptationSet contentType="audio" mimeType="audio/mp4" lang="en" segmentAlignment="true">
   <Representation id="audio" codecs="mp4a.40.2" audioSamplingRate="48000" bandwidth="128000">
    <AudioChannelConfiguration schemeIdUri="urn:mpeg:dash:23003:3:audio_channel_configuration:2011" value="2"/>
    <SegmentTemplate timescale="1000" duration="6000" startNumber="1" initialization="audio-init.mp4" media="audio-$Number$.m4s"/>
   </Representation>
  </AdaptationSet>
 </Period>
</MPD>
"""
