"""Stand-in for the operator's artwork service: every artwork template the data names (posters, banners,
screensaver, demo) answers with a PNG of the asked size (capped), its colour computed from the path. A template that
names a PNG (a channel logo, drawn over the app's own background) is answered on a transparent ground, its colour over
the top half only."""
import re
import struct
import zlib
from hashlib import sha1

from stand_in import route

LARGEST = 320


def png(width, height, rgb, logo=False):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    if logo:
        rows = (b"\x00" + (bytes(rgb) + b"\xff") * width) * (height // 2) + (b"\x00" + b"\x00" * 4 * width) * (height - height // 2)
    else:
        rows = (b"\x00" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6 if logo else 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


@route("GET", r"/artwork/v3/artworks/(?P<path>.+)")
def artwork(request, path):
    size = re.search(r"(\d+)x(\d+)", path)
    width, height = (int(size.group(1)), int(size.group(2))) if size else (160, 90)
    scale = max(width, height) / LARGEST
    if scale > 1:
        width, height = max(1, int(width / scale)), max(1, int(height / scale))
    key = re.sub(r"/[^/]*\d+x\d+[^/]*$", "", path)
    return 200, png(width, height, sha1(key.encode("utf-8")).digest()[:3], path.endswith(".png")), {"Content-Type": "image/png"}
