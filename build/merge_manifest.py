"""Merges the AARs' manifests into the app's: their components, meta-data and permissions, as Android's build
does, so that libraries that register themselves through the manifest (Firebase components, androidx.startup)
find their entries. Usage: merge_manifest.py APP_MANIFEST AAR_DIR OUT"""
import os, sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', T[1:-1])
app_manifest, aar_dir, out = sys.argv[1:4]
root = ET.parse(app_manifest).getroot()
package = root.get('package')
application = root.find('application')


def key(element):
    return element.tag, element.get(A + 'name')


def merge(into, element):
    existing = {key(child): child for child in into}
    if key(element) in existing:
        target = existing[key(element)]
        for child in element:
            if key(child) not in {key(c) for c in target}:
                target.append(child)
    elif element.get(T + 'node') != 'remove':
        into.append(element)


for aar in sorted(os.listdir(aar_dir)):
    path = os.path.join(aar_dir, aar, 'AndroidManifest.xml')
    if aar.startswith('androidx.test.') or not os.path.isfile(path):
        continue
    text = open(path, encoding='utf-8').read().replace('${applicationId}', package)
    library = ET.fromstring(text)
    for element in library:
        if element.tag in ('uses-permission', 'permission'):
            merge(root, element)
    for element in library.findall('application/*'):
        merge(application, element)
ET.ElementTree(root).write(out, encoding='utf-8', xml_declaration=True)
