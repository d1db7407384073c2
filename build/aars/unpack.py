#!/usr/bin/env python3
"""Unpacks each groupId.artifactId.aar of argv[1] into argv[2]/groupId.artifactId (classes.jar, res/, manifest)."""
import os, sys, zipfile

src, dst = sys.argv[1], sys.argv[2]
for name in sorted(os.listdir(src)):
    if not name.endswith('.aar'):
        continue
    aar, out = os.path.join(src, name), os.path.join(dst, name[:-4])
    stamp = os.path.join(out, '.unpacked')
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        continue
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jar = os.path.join(out, 'classes.jar')
    if not os.path.exists(jar):  # an AAR with no code still needs a jar on the class path
        zipfile.ZipFile(jar, 'w').close()
    open(stamp, 'w').close()
