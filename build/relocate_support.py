#!/usr/bin/env python3
"""Rewrites android.support class references to their androidx names in compiled classes, in place.

The sticky-headers AAR (com.timehop.stickyheadersrecyclerview 0.4.3) is compiled against
android.support.v7 RecyclerView and android.support.v4 LongSparseArray. Only CONSTANT_Utf8 entries of
the constant pool change (class names and descriptors); everything else in a class file refers to the
pool by index, so the classes stay valid.
Usage: relocate_support.py DIR...   (every .class file under each DIR)
"""
import os
import struct
import sys

RENAMES = [
    (b"android/support/v7/widget/", b"androidx/recyclerview/widget/"),
    (b"android/support/v4/util/LongSparseArray", b"androidx/collection/LongSparseArray"),
]
# Bytes taken by each constant-pool tag after the tag byte (Utf8 is handled apart).
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def relocate(data):
    if data[:4] != b"\xca\xfe\xba\xbe":
        raise ValueError("not a class file")
    count = struct.unpack(">H", data[8:10])[0]
    out = bytearray(data[:10])
    pos, index, changed = 10, 1, False
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in RENAMES:
                text = text.replace(old, new)
            changed |= text != data[pos + 3:pos + 3 + length]
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            size = SIZES[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
        index += 2 if tag in (5, 6) else 1
    out += data[pos:]
    return bytes(out), changed


def main(dirs):
    for top in dirs:
        for folder, _, files in os.walk(top):
            for name in files:
                if name.endswith(".class"):
                    path = os.path.join(folder, name)
                    with open(path, "rb") as f:
                        data, changed = relocate(f.read())
                    if changed:
                        with open(path, "wb") as f:
                            f.write(data)


if __name__ == "__main__":
    main(sys.argv[1:])
