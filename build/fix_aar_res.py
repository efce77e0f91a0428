"""Rewrites the aapt2-only forms in an AAR's resource copy so that Debian's aapt (API 29 framework) reads it;
folders for API 30 and later are dropped."""
import os, re, shutil, sys

root = sys.argv[1]
for folder in os.listdir(root):
    if any(int(v) > 29 for v in re.findall(r'-v(\d+)', folder)):
        shutil.rmtree(os.path.join(root, folder))
paths = [os.path.join(folder, name) for folder, _, files in os.walk(root) for name in files if name.endswith('.xml')]
macros = {}
for path in paths:
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
        macros[name] = value.strip()
for path in paths:
    folder = os.path.basename(os.path.dirname(path))
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<macro\b[^>]*>.*?</macro>|<macro\b[^>]*/>', '', text, flags=re.S)
    for _ in range(3):
        new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'\s*android:lStar="[^"]*"', '', new)
    new = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', new)
    new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
    new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', new)
    new = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', new)
    new = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+)%</dimen>',
                 lambda m: f'<item name="{m.group(1)}" type="dimen" format="float">{float(m.group(2)) / 100}</item>', new)
    if folder.startswith(('layout', 'drawable', 'anim', 'xml', 'menu', 'color')):
        new = re.sub(r'"@id/', '"@+id/', new)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)
