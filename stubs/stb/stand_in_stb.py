"""Stand-in for the set-top box on the home network that the phone pairs with and controls (the companion SDK's box
side): one HTTP server on 127.0.0.1:53208 (the port the SDK fixes) answering POST /companion with encrypted
commands, GET /desc.xml with its UPnP description, and an SSDP answer to the SDK's M-SEARCH.

When it starts it makes a 4-digit pairing code, a companion id and a pairing key, registers them in the stand-in
backend's pairing table (POST {backend}pairing/stand-in/boxes) and prints "pairing code NNNN". It decrypts each
command with the pairing key, keeps its state (power, tuned channel or recording, opened page, last keys), answers
hello/info/tuner from that state and key/tune/open/listen with 204, and writes each command it obeys as a JSON line
to the --log file (and to stdout). It stops when its standard input closes (the test JVM that started it ends).

Run alone: python3 stubs/stb/stand_in_stb.py --backend http://127.0.0.1:8080/ [--tv-account ID] [--log FILE]"""
import argparse
import hashlib
import hmac
import json
import os
import random
import socket
import struct
import sys
import threading
import time
import urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit
from xml.sax.saxutils import quoteattr

from cryptography.hazmat.primitives import padding
from cryptography.hazmat.primitives.ciphers import Cipher, algorithms, modes

PORT = 53208
SSDP_GROUP, SSDP_PORT = "239.255.255.250", 1900
DEVICE_TYPE = "urn:microsoft:mediaroom:device:stb:1"
PROGRAM_EVENT = "urn:microsoft:mediaroom:event:media:state:program"


def keys(companion_id, pairing_key):
    digest = hashlib.sha256((companion_id + ":" + pairing_key).encode("utf-8")).digest()
    return digest[:16], digest[16:]


def decrypt(companion_id, pairing_key, data):
    aes, _ = keys(companion_id, pairing_key)
    decryptor = Cipher(algorithms.AES(aes), modes.CBC(data[:16])).decryptor()
    unpadder = padding.PKCS7(128).unpadder()
    plain = decryptor.update(data[16:]) + decryptor.finalize()
    return (unpadder.update(plain) + unpadder.finalize()).decode("utf-8")


def encrypt(companion_id, pairing_key, text):
    aes, _ = keys(companion_id, pairing_key)
    iv = os.urandom(16)
    padder = padding.PKCS7(128).padder()
    encryptor = Cipher(algorithms.AES(aes), modes.CBC(iv)).encryptor()
    return iv + encryptor.update(padder.update(text.encode("utf-8")) + padder.finalize()) + encryptor.finalize()


def signature(companion_id, pairing_key, address, seq, length):
    _, mac_key = keys(companion_id, pairing_key)
    signed = "%s|%s|%s|%d" % (companion_id, address, seq, length)
    return hmac.new(mac_key, signed.encode("utf-8"), hashlib.sha256).hexdigest()


class Box:
    """The box's identity and state; every change happens under the lock."""

    def __init__(self, args):
        self.lock = threading.Lock()
        self.code = args.code or "%04d" % random.randint(0, 9999)
        self.companion_id = "companion-" + os.urandom(4).hex()
        self.pairing_key = os.urandom(16).hex()
        self.device_id = "uuid:stand-in-stb-" + self.code
        self.name = args.name
        self.backend = args.backend
        self.tv_account = args.tv_account
        self.log = args.log
        self.awake = True
        self.channel = args.channel
        self.recording = None
        self.page = None
        self.tune_start = int(time.time() * 1000)
        self.last_keys = []
        self.seq = 0
        self.listener = None

    def registration(self):
        pair = {"code": self.code, "companionId": self.companion_id, "pairingKey": self.pairing_key,
                "deviceIpAddress": "127.0.0.1", "deviceUSN": self.device_id, "deviceID": self.device_id,
                "deviceFriendlyName": self.name, "successPage": "http://127.0.0.1:%d/paired" % PORT}
        if self.tv_account:
            pair["tvAccountId"] = self.tv_account
        return pair

    def register(self):
        request = urllib.request.Request(self.backend + "pairing/stand-in/boxes", method="POST",
                                         data=json.dumps(self.registration()).encode("utf-8"),
                                         headers={"Content-Type": "application/json"})
        with urllib.request.urlopen(request, timeout=10) as answer:
            pair = json.load(answer)
        self.name, self.tv_account = pair["deviceFriendlyName"], pair.get("tvAccountId")

    def refresh_name(self):
        """The name the operator keeps for the box (a rename from the phone goes there); its own name otherwise."""
        try:
            with urllib.request.urlopen(self.backend + "pairing/stand-in/boxes/" + quote(self.device_id, safe=""),
                                        timeout=2) as answer:
                self.name = json.load(answer).get("deviceFriendlyName", self.name)
        except (OSError, ValueError):
            pass

    def record(self, command, params):
        line = json.dumps({"time": int(time.time() * 1000), "op": command, "params": params})
        print("command " + line, flush=True)
        if self.log:
            with open(self.log, "a", encoding="utf-8") as f:
                f.write(line + "\n")

    def obey(self, text, seq, sender):
        """Runs one decrypted command; returns (status, answer text or None)."""
        params = {name: values[0] for name, values in parse_qs(text, keep_blank_values=True).items()}
        op = params.pop("op", "")
        if op == "hello":
            self.refresh_name()
        with self.lock:
            self.seq = max(self.seq, seq)
            if op == "hello":
                answer = '<response name=%s><devices><device seq="%d"/></devices></response>' % (quoteattr(self.name), self.seq)
            elif op == "info":
                answer = ('<response><info deviceId=%s accountId=%s locale="en" boxType="stand-in" clientVersion="1" '
                          'audioLevel="20" muted="0" awake="%d" recording="0" streaming="0" disk="1"/></response>'
                          % (quoteattr(self.device_id), quoteattr(self.tv_account or ""), 1 if self.awake else 0))
            elif op == "tuner":
                answer = self.tuner()
            elif op in ("key", "tune", "open", "listen"):
                getattr(self, "do_" + op)(params, sender)
                answer = None
            else:
                return 404, None
            self.record(op, params)
        return (200, answer) if answer is not None else (204, None)

    def tuner(self):
        if self.recording is not None:
            return ('<response><tuner externalId=%s assetType="dvr" speed="1" programPosition="00:00:00" '
                    'tuneStart="%d"/></response>' % (quoteattr(self.recording), self.tune_start))
        return ('<response><tuner channel="%s" assetType="live" speed="1" programPosition="00:00:00" tuneStart="%d" '
                'externalId="stand-in/%s/live"/></response>' % (self.channel, self.tune_start, self.channel))

    def do_key(self, params, sender):
        key = params.get("k", "")
        self.last_keys = (self.last_keys + [key])[-20:]
        if key == "poweron":
            self.awake = True
        elif key in ("channelup", "channeldown") and self.recording is None:
            self.tuned(channel=str(max(1, int(self.channel) + (1 if key == "channelup" else -1))))

    def do_tune(self, params, sender):
        target = params.get("s", "")
        if params.get("type") == "url" and target.startswith("tune:channel="):
            self.tuned(channel=target[len("tune:channel="):])
        elif params.get("type") == "url" and target.startswith("tune:mediadescriptor="):
            self.tuned(recording=target[len("tune:mediadescriptor="):].split("&")[0])
        else:
            self.tuned(recording=target)

    def tuned(self, channel=None, recording=None):
        if channel is not None:
            self.channel = channel
        self.recording = recording
        self.tune_start = int(time.time() * 1000)
        self.send_event(PROGRAM_EVENT)

    def do_open(self, params, sender):
        self.page = params.get("url", "")

    def do_listen(self, params, sender):
        ip = params.get("ip", "")
        # The phone gives the address its network reports; where that is none, the request's sender is the phone.
        self.listener = (ip if ip and ip != "0.0.0.0" else sender, int(params.get("port", "0") or 0))

    def send_event(self, event):
        if self.listener and self.listener[1]:
            message = "NOTIFY * HTTP/1.1\r\nNT:urn:microsoft:\r\nNTS:%s\r\n\r\n" % event
            with socket.socket(socket.AF_INET, socket.SOCK_DGRAM) as s:
                s.sendto(message.encode("ascii"), self.listener)


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    box = None

    def do_POST(self):
        parts = urlsplit(self.path)
        query = {name: values[0] for name, values in parse_qs(parts.query).items()}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        box = self.box
        if parts.path != "/companion" or query.get("cid") != box.companion_id:
            return self.answer(403)
        expected = signature(box.companion_id, box.pairing_key, self.connection.getsockname()[0],
                             query.get("seq", ""), len(body))
        if not hmac.compare_digest(expected, query.get("hash", "")):
            return self.answer(403)
        try:
            text = decrypt(box.companion_id, box.pairing_key, body)
        except ValueError:
            return self.answer(403)
        status, reply = box.obey(text, int(query.get("seq", "0"), 16), self.client_address[0])
        self.answer(status, encrypt(box.companion_id, box.pairing_key, reply) if reply is not None else b"")

    def do_GET(self):
        if urlsplit(self.path).path != "/desc.xml":
            return self.answer(404)
        description = ('<?xml version="1.0"?><root xmlns="urn:schemas-upnp-org:device-1-0"><device>'
                       '<deviceType>%s</deviceType><friendlyName>%s</friendlyName><UDN>%s</UDN></device></root>'
                       % (DEVICE_TYPE, self.box.name, self.box.device_id))
        self.answer(200, description.encode("utf-8"), "text/xml")

    def answer(self, status, data=b"", content_type="application/octet-stream"):
        self.send_response(status)
        if data:
            self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        sys.stderr.write("%s\n" % (format % args))


def ssdp_announcement(box, start_line, type_header):
    return ("%s\r\n%s: %s\r\nUSN: %s::%s\r\nLOCATION: http://127.0.0.1:%d/desc.xml\r\nSERVER: stand-in-stb/1.0 UPnP/1.0\r\n"
            "CACHE-CONTROL: max-age=1800\r\n\r\n" % (start_line, type_header, DEVICE_TYPE, box.device_id, DEVICE_TYPE, PORT))


def ssdp_socket():
    """A socket in the SSDP group, sharing port 1900 with the phone's own listener."""
    s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM, socket.IPPROTO_UDP)
    s.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    s.bind(("", SSDP_PORT))
    s.setsockopt(socket.IPPROTO_IP, socket.IP_ADD_MEMBERSHIP, struct.pack("4s4s", socket.inet_aton(SSDP_GROUP),
                                                                         socket.inet_aton("0.0.0.0")))
    return s


def answer_searches(box, s):
    """Answers the SDK's M-SEARCH for boxes, sent to the SSDP group, with a unicast 200 to the searcher."""
    while True:
        data, sender = s.recvfrom(2048)
        lines = data.decode("utf-8", "replace").split("\r\n")
        if lines[0].upper().startswith("M-SEARCH") and any(
                line.upper().startswith("ST:") and line[3:].strip() in (DEVICE_TYPE, "ssdp:all") for line in lines):
            reply = ssdp_announcement(box, "HTTP/1.1 200 OK", "ST")
            s.sendto(reply.encode("ascii"), sender)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--backend", required=True, help="the stand-in backend's base URL, e.g. http://127.0.0.1:8080/")
    parser.add_argument("--tv-account", default=None, help="the TV account the box belongs to (backend's choice if none)")
    parser.add_argument("--name", default="Living room")
    parser.add_argument("--channel", default="1")
    parser.add_argument("--code", default=None)
    parser.add_argument("--log", default=None, help="file the obeyed commands are appended to, as JSON lines")
    args = parser.parse_args()
    if not args.backend.endswith("/"):
        args.backend += "/"
    box = Box(args)
    Handler.box = box
    for attempt in range(120):
        try:
            server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
            break
        except OSError as e:
            # One box per address: another run's box may still hold the port for a while.
            print("waiting for port %d: %s" % (PORT, e), flush=True)
            time.sleep(1)
    else:
        sys.exit("port %d stays busy" % PORT)
    box.register()
    threading.Thread(target=server.serve_forever, daemon=True).start()
    try:
        threading.Thread(target=answer_searches, args=(box, ssdp_socket()), daemon=True).start()
    except OSError as e:
        print("no SSDP answers: %s" % e, flush=True)
    print("pairing code %s" % box.code, flush=True)
    sys.stdin.read()


if __name__ == "__main__":
    main()
