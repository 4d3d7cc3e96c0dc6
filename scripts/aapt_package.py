#!/usr/bin/env python3
"""Package Android resources with aapt while keeping the ids of a hand-written R.java.

1. Parse R.java (nested `public static final class <type>` with `int NAME = 0x...`).
2. Scan the res/ dir(s) to learn which (type, name) resources actually exist.
3. Write <gen>/values/public.xml (type+id for every resource that exists) and
   <gen>/values/ids.xml (every R.id entry as <item type="id" .../>).
4. Run aapt package -> resources.ap_; aapt's R.java goes to a scratch dir
   (NOT a source root) and is only used to verify the ids match R.java.

5. src/main/assets goes into the apk too (aapt -A).

usage: aapt_package.py <basedir> [<build dir>]
"""
import os
import re
import subprocess
import sys
import xml.etree.ElementTree as ET
from xml.sax.saxutils import quoteattr

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
PKG = "com.pelverix"
R_JAVA = os.path.join(base, "src/main/java/com/pelverix/R.java")
MANIFEST = os.path.join(base, "src/main/AndroidManifest.xml")
RES = os.path.join(base, "src/main/res")
ASSETS = os.path.join(base, "src/main/assets")
TARGET = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(base, "target")
GEN = os.path.join(TARGET, "generated-res")
AAPT_R = os.path.join(TARGET, "aapt-r")          # scratch, never compiled
OUT = os.path.join(TARGET, "resources.ap_")
AAPT = os.environ.get("AAPT", "/usr/bin/aapt")
FRAMEWORK = os.environ.get("ANDROID_JAR", "/usr/share/android-framework-res/framework-res.apk")

CLASS_RE = re.compile(r"public\s+static\s+final\s+class\s+(\w+)\s*\{")
INT_RE = re.compile(r"public\s+static\s+final\s+int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;")


def parse_r(path):
    """-> {type: {name: id}}; ignores styleable (int[] and index ints)."""
    text = open(path, encoding="utf-8").read()
    result = {}
    # split on class headers; each chunk runs until the next class header
    heads = list(CLASS_RE.finditer(text))
    for i, m in enumerate(heads):
        typ = m.group(1)
        if typ in ("R", "styleable"):
            continue
        end = heads[i + 1].start() if i + 1 < len(heads) else len(text)
        for f in INT_RE.finditer(text, m.end(), end):
            result.setdefault(typ, {})[f.group(1)] = int(f.group(2), 0)
    return result


VALUE_TAGS = {  # values/*.xml element -> resource type
    "string": "string", "string-array": "array", "integer-array": "array",
    "array": "array", "plurals": "plurals", "color": "color", "dimen": "dimen",
    "bool": "bool", "integer": "integer", "style": "style", "attr": "attr",
    "fraction": "fraction", "drawable": "drawable",
}


def scan_res(res_dir):
    """-> {(type, java_name): resource name} for what the files under res_dir define."""
    found = {}
    for d in sorted(os.listdir(res_dir)):
        full = os.path.join(res_dir, d)
        if not os.path.isdir(full):
            continue
        typ = d.split("-")[0]
        for fn in sorted(os.listdir(full)):
            if fn.startswith("."):
                continue
            p = os.path.join(full, fn)
            if typ == "values":
                if not fn.endswith(".xml"):
                    continue
                for el in ET.parse(p).getroot():
                    tag = el.tag
                    name = el.get("name")
                    if not name:
                        continue
                    if tag == "item":
                        t = el.get("type")
                    elif tag == "declare-styleable":
                        for a in el.findall("attr"):
                            if ":" not in a.get("name", ""):
                                found[("attr", a.get("name"))] = a.get("name")
                        continue
                    else:
                        t = VALUE_TAGS.get(tag)
                    if t:
                        found[(t, name.replace(".", "_"))] = name
            else:
                found[(typ, fn.split(".")[0])] = fn.split(".")[0]
                if fn.endswith(".xml"):  # @+id/... inside layouts, menus, ...
                    for m in re.finditer(r'"@\+id/(\w+)"', open(p, encoding="utf-8").read()):
                        found[("id", m.group(1))] = m.group(1)
    return found


def main():
    r = parse_r(R_JAVA)
    defined = scan_res(RES)
    values = os.path.join(GEN, "values")
    os.makedirs(values, exist_ok=True)

    ids = sorted(r.get("id", {}).items(), key=lambda kv: kv[1])
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name, _ in ids:
            f.write('    <item type="id" name=%s/>\n' % quoteattr(name))
        f.write("</resources>\n")

    public, skipped = [], []
    for typ in sorted(r):
        for name, rid in sorted(r[typ].items(), key=lambda kv: kv[1]):
            if typ == "id" or (typ, name) in defined:
                public.append((typ, defined.get((typ, name), name), rid))
            else:
                skipped.append("%s/%s" % (typ, name))
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for typ, name, rid in public:
            f.write('    <public type="%s" name=%s id="0x%08x"/>\n' % (typ, quoteattr(name), rid))
        f.write("</resources>\n")
    if skipped:
        print("[aapt_package] %d names of R.java have no resource under res/ yet" % len(skipped))

    os.makedirs(AAPT_R, exist_ok=True)
    cmd = [AAPT, "package", "-f", "--auto-add-overlay",
           "-M", MANIFEST, "-S", RES, "-S", GEN,
           "-I", FRAMEWORK, "-F", OUT, "-J", AAPT_R,
           "--custom-package", PKG]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    print("[aapt_package] " + " ".join(cmd))
    subprocess.run(cmd, check=True)

    # verify: aapt's ids must equal the hand-written ones
    r_out = [os.path.join(dp, "R.java") for dp, _, fs in os.walk(AAPT_R) if "R.java" in fs]
    got = parse_r(r_out[0])
    bad = ["%s/%s R.java=0x%08x aapt=0x%08x" % (t, n, i, got.get(t, {}).get(n.replace(".", "_"), -1))
           for t, n, i in public if got.get(t, {}).get(n.replace(".", "_")) != i]
    if bad:
        sys.exit("[aapt_package] id mismatch:\n  " + "\n  ".join(bad))
    print("[aapt_package] %d public ids verified, wrote %s" % (len(public), OUT))


if __name__ == "__main__":
    main()
