#!/usr/bin/env python3
"""Pins aapt's resource ids to the committed app R class.

Usage: pin_res_ids.py <R.java> <res dir> <out values dir>
Writes public.xml (and ids.xml for `id` entries) for the resources that exist in the
res dir and are named in R.java, so that aapt gives each the id that R.java holds.
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

r_ids = {}
rtype = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"public static final class (\w+)", line)
    if m:
        rtype = m.group(1)
        continue
    m = re.search(r"public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and rtype:
        r_ids[(rtype, m.group(1))] = m.group(2)

found = {}  # (type, R field name) -> resource name
ids = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "bool": "bool", "integer": "integer", "array": "array", "string-array": "array",
              "integer-array": "array", "plurals": "plurals", "attr": "attr"}

for sub in sorted(os.listdir(res_dir)) if os.path.isdir(res_dir) else []:
    path = os.path.join(res_dir, sub)
    rtype = sub.split("-")[0]
    for fname in sorted(os.listdir(path)):
        fpath = os.path.join(path, fname)
        if rtype == "values":
            for el in ET.parse(fpath).getroot():
                t = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                name = el.get("name")
                if t and name:
                    found[(t, name.replace(".", "_"))] = name
            continue
        name = fname.split(".")[0]
        found[(rtype, name)] = name
        if fname.endswith(".xml"):
            ids.update(re.findall(r"@\+id/(\w+)", open(fpath, encoding="utf-8").read()))
for name in ids:
    found[("id", name)] = name

public = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
id_items = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (t, field), name in sorted(found.items()):
    rid = r_ids.get((t, field))
    if rid is None:
        continue
    public.append('    <public type="%s" name="%s" id="%s" />' % (t, name, rid))
    if t == "id":
        id_items.append('    <item type="id" name="%s" />' % name)
public.append("</resources>")
id_items.append("</resources>")
os.makedirs(out_dir, exist_ok=True)
with open(os.path.join(out_dir, "public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(public) + "\n")
with open(os.path.join(out_dir, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(id_items) + "\n")
