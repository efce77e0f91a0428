"""Stand-in for the operator's web services: one HTTP server on one port for every service the app calls, each
under the path that Environment.WEB_SERVICE_BASE_URLS gives it, and the bootstrap at api/bootstrap/v3/...
Run alone: python3 stubs/backend/server.py [--port 8080]; then start the app with
-Denvironment.baseurl=http://127.0.0.1:PORT/. With --port 0 it takes a free port; the first line it prints is
"listening on http://127.0.0.1:PORT/"."""
import argparse
import gzip
import importlib
import json
import os
import sys
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import stand_in  # noqa: E402

SERVICES_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "services")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    state = None

    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        while self.headers.get("Transfer-Encoding") == "chunked":
            size = int(self.rfile.readline().split(b";")[0], 16)
            body += self.rfile.read(size)
            self.rfile.readline()
            if not size:
                break
        if self.headers.get("Content-Encoding") == "gzip" and body:
            body = gzip.decompress(body)
        request = stand_in.Request(self.command, self.path, self.headers, body, self.state)
        answer = (404, {"code": "NOT_FOUND", "message": request.path})
        for method, pattern, handler in stand_in.ROUTES:
            match = pattern.match(request.path)
            if match and method == self.command:
                try:
                    with self.state.lock:
                        answer = handler(request, **match.groupdict())
                except Exception:
                    traceback.print_exc()
                    answer = (500, {"code": "INTERNAL_ERROR", "message": "stand-in fault"})
                break
        status, payload = answer[0], answer[1] if len(answer) > 1 else None
        headers = answer[2] if len(answer) > 2 else {}
        if isinstance(payload, (dict, list)):
            data, content_type = json.dumps(payload).encode("utf-8"), "application/json"
        elif isinstance(payload, str):
            data, content_type = payload.encode("utf-8"), "text/plain; charset=utf-8"
        else:
            data, content_type = payload or b"", "application/octet-stream"
        self.send_response(status)
        if data:
            self.send_header("Content-Type", headers.pop("Content-Type", content_type))
        for name, value in headers.items():
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = do_HEAD = handle_any

    def log_message(self, format, *args):
        sys.stderr.write("%s\n" % (format % args))


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--host", default="127.0.0.1")
    args = parser.parse_args()
    for name in sorted(os.listdir(SERVICES_DIR)):
        if name.endswith(".py"):
            importlib.import_module("services." + name[:-3])
    Handler.state = stand_in.State()
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print("listening on http://%s:%d/" % (args.host, server.server_address[1]), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
