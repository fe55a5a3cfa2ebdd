#!/usr/bin/env python3
"""Adds the files under <dir> (e.g. META-INF/calberio_config) to the resource APK, as the
packaged app carries them. Usage: add_apk_entries.py <apk> <dir>"""
import os
import sys
import zipfile

apk, root = sys.argv[1:3]
if os.path.isdir(root):
    with zipfile.ZipFile(apk, "a") as z:
        present = set(z.namelist())
        for base, _, files in os.walk(root):
            for name in sorted(files):
                path = os.path.join(base, name)
                entry = os.path.relpath(path, root).replace(os.sep, "/")
                if entry not in present:
                    z.write(path, entry)
