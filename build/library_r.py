"""Writes an R class for each AAR package, holding the symbols of the AAR's R.txt with the merged values."""
import os, re, sys

merged_txt, out_dir, aar_dir = sys.argv[1:4]
merged = {}
for line in open(merged_txt):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    merged[(typ, name)] = (kind, value)

for aar in sorted(os.listdir(aar_dir)):
    rtxt = os.path.join(aar_dir, aar, 'R.txt')
    manifest = os.path.join(aar_dir, aar, 'AndroidManifest.xml')
    if aar.startswith('androidx.test.') or not os.path.isfile(rtxt) or not os.path.isfile(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    types = {}
    for line in open(rtxt):
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        kind, typ, name = parts[0], parts[1], parts[2]
        kind, value = merged.get((typ, name), (kind, parts[3].strip()))
        types.setdefault(typ, []).append(f'    public static final {kind} {name} = {value};')
    if not types:
        continue
    path = os.path.join(out_dir, *package.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n')
        for typ, lines in types.items():
            f.write(f'  public static final class {typ} {{\n' + '\n'.join(lines) + '\n  }\n')
        f.write('}\n')
