#!/usr/bin/env python3
"""Build step (Maven's generate-sources): unpacks the AARs that Maven copied to target/aars (classes into
target/classes; those of the test scope, target/test-aars, into target/test-classes), then links src/main/res with
the libraries' res through Debian's aapt into target/resources.ap_ and target/generated-sources/aapt.

Every resource that res/ ships keeps the id that the committed R.java files give it: target/res-pin/values/public.xml
is written from them at each build, so no second copy of the ids is kept by hand."""
import os, re, shutil, subprocess, sys, zipfile

TARGET = "target"
RES = "src/main/res"
MANIFEST = "src/main/AndroidManifest.xml"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
COMMITTED_R = {"ro.cyneto": "src/main/java/ro/cyneto/R.java",
               "androidx.cardview": "src/main/java/androidx/cardview/R.java"}
CLASSES_ONLY = ("support-compat-",)  # its res clash with androidx core's; androidx's copies of its classes stay
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "array": "array",
              "string-array": "array", "integer-array": "array", "bool": "bool", "integer": "integer",
              "drawable": "drawable", "attr": "attr", "plurals": "plurals", "fraction": "fraction"}


def unpack(aar, classes_dir, res_root):
    """Classes of one AAR into classes_dir; its res/ into res_root/<name>. Returns (res dir, R package)."""
    name = os.path.basename(aar)[:-4]
    keep_existing = name.startswith(CLASSES_ONLY)
    package = None
    res_dir = res_root and os.path.join(res_root, name)
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        for inner in [n for n in names if n == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", n)]:
            with zipfile.ZipFile(z.open(inner)) as jar:
                for entry in jar.infolist():
                    path = os.path.join(classes_dir, entry.filename)
                    if entry.is_dir() or (keep_existing and os.path.exists(path)):
                        continue
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, "wb") as out:
                        out.write(jar.read(entry))
        if keep_existing or res_root is None:
            return None, None
        if "R.txt" in names and z.read("R.txt").strip():
            package = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        if not res:
            return None, package
        shutil.rmtree(res_dir, ignore_errors=True)
        for n in res:
            path = os.path.join(res_dir, n[4:])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(n)
            if n.endswith(".xml") and "/values" in n:
                # aapt 1 knows no <id name=".."/> in values
                data = re.sub(rb"<id name=", b'<item type="id" name=', data)
            with open(path, "wb") as out:
                out.write(data)
    return res_dir, package


def read_r(path):
    """{type: {field: id}} of a committed R.java."""
    ids, kind = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"static final int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            ids.setdefault(kind, {})[m.group(1)] = int(m.group(2))
    return ids


def defined(res_dirs):
    """{type: set(names)} of what the given res folders define."""
    found = {}
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split("-")[0]
            for f in sorted(os.listdir(os.path.join(res, folder))):
                path = os.path.join(res, folder, f)
                text = open(path, "rb").read().decode("utf-8", "replace") if f.endswith(".xml") else ""
                if kind == "values":
                    for tag, attrs in re.findall(r"<([a-z-]+)\s([^>]*?name=\"[^\"]+\"[^>]*)>", text):
                        name = re.search(r'\bname="([^"]+)"', attrs).group(1)
                        t = re.search(r'\btype="([^"]+)"', attrs)
                        kind2 = t.group(1) if tag == "item" and t else VALUE_TAGS.get(tag)
                        if kind2 and not name.startswith("android:"):
                            found.setdefault(kind2, set()).add(name)
                else:
                    found.setdefault(kind, set()).add(f.split(".")[0])
                for name in re.findall(r"@\+id/([\w.]+)", text):
                    found.setdefault("id", set()).add(name)
    return found


def pin(lib_res):
    """Writes target/res-pin/values/public.xml: the committed ids of every linked resource, ids declared as items,
    and one pinned resource of each type that only the libraries have, so that type 0x01 stays empty (aapt 1 wants
    attr there or nothing)."""
    app = defined([RES])
    declared_ids = set()
    values = os.path.join(RES, "values")
    for f in os.listdir(values) if os.path.isdir(values) else []:
        for attrs in re.findall(r"<item\s([^>]*)>", open(os.path.join(values, f), encoding="utf-8").read()):
            if 'type="id"' in attrs:
                declared_ids.add(re.search(r'name="([^"]+)"', attrs).group(1))
    libs = defined(lib_res)
    lines, type_ids, last, pinned = [], {}, {}, set()
    # one table holds the app's and the libraries' resources: a library resource that R.java names keeps R's id too
    shipped = {kind: app.get(kind, set()) | libs.get(kind, set()) for kind in set(app) | set(libs)}
    for path in COMMITTED_R.values():
        for kind, fields in read_r(path).items():
            by_field = {n.replace(".", "_"): n for n in shipped.get(kind, ())}
            for field, value in sorted(fields.items(), key=lambda kv: kv[1]):
                type_ids[kind] = value >> 16
                last[kind] = max(last.get(kind, 0), value)
                if field in by_field:
                    name = by_field[field]
                    pinned.add(kind)
                    if kind == "id" and name not in declared_ids:
                        lines.append(f'    <item type="id" name="{name}"/>')
                    lines.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
    # a type with nothing pinned would take the first free type id, 0x01
    free = [0x7f00 + t for t in range(2, 0x20) if 0x7f00 + t not in type_ids.values()]
    for kind in sorted(set(libs) - pinned):
        value = last[kind] + 1 if kind in last else free.pop(0) << 16
        lines.append(f'    <public type="{kind}" name="{sorted(libs[kind])[0]}" id="0x{value:08x}"/>')
    os.makedirs(os.path.join(TARGET, "res-pin", "values"), exist_ok=True)
    with open(os.path.join(TARGET, "res-pin", "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + "\n".join(lines) + "\n</resources>\n")


def main():
    lib_res, packages = [], []
    for folder, classes, res_root in (("aars", "classes", "aar-res"), ("test-aars", "test-classes", None)):
        src = os.path.join(TARGET, folder)
        main_aars = set(os.listdir(os.path.join(TARGET, "aars")))
        for f in sorted(os.listdir(src), key=lambda n: (n.startswith(CLASSES_ONLY), n)) if os.path.isdir(src) else []:
            if f.endswith(".aar") and (res_root or f not in main_aars):
                res, package = unpack(os.path.join(src, f), os.path.join(TARGET, classes),
                                      res_root and os.path.join(TARGET, res_root))
                if res:
                    lib_res.append(res)
                if package and package not in packages and package != "ro.cyneto":
                    packages.append(package)
    pin(lib_res)
    gen = os.path.join(TARGET, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", RES,
           "-S", os.path.join(TARGET, "res-pin")]
    for res in lib_res:
        cmd += ["-S", res]
    cmd += ["-I", FRAMEWORK, "-F", os.path.join(TARGET, "resources.ap_"), "-J", gen,
            "--extra-packages", ":".join(packages)]
    if subprocess.call(cmd) != 0:
        sys.exit("aapt failed")
    for package in COMMITTED_R:  # the committed copies are compiled instead
        os.remove(os.path.join(gen, *package.split("."), "R.java"))


if __name__ == "__main__":
    main()
