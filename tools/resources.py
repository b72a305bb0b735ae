#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

Unpacks each AAR that maven-dependency-plugin copied into target/aar: its classes.jar (and libs/*.jar) go
into target/classes, its res/ is copied, rewritten for Debian's aapt1, into target/aar-res. Then aapt links
the app's resources with all library resources against framework-res.apk and writes R.java for the app and
every library package into target/generated-sources/r, and the resource table into target/app.ap_.
Robolectric finds that table through com/android/tools/test_config.properties on the test class path.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.renbeza.wearosmanager"
LSTAR = 0x01010647


def expand_macros(text, macros):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    return re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    return text


def copy_res(src, dst):
    macros = {}
    for path in glob.glob(os.path.join(src, "values*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
    for folder in os.listdir(src):
        m = re.search(r"-v(\d+)", folder)
        if m and int(m.group(1)) >= 31:
            continue
        for path in glob.glob(os.path.join(src, folder, "*")):
            out = os.path.join(dst, folder, os.path.basename(path))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not path.endswith(".xml"):
                shutil.copy(path, out)
                continue
            with open(path, encoding="utf-8") as f:
                text = expand_macros(f.read(), macros)
            if folder.startswith("values"):
                text = rewrite_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            with open(out, "w", encoding="utf-8") as f:
                f.write(text)


def unpack_aars():
    classes = os.path.join(TARGET, "classes")
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar = os.path.join(TARGET, "aar-jars", name, entry)
                    os.makedirs(os.path.dirname(jar), exist_ok=True)
                    with open(jar, "wb") as f:
                        f.write(z.read(entry))
                    with zipfile.ZipFile(jar) as j:
                        for member in j.namelist():
                            if member.endswith(".class"):
                                j.extract(member, classes)
            raw = os.path.join(TARGET, "aar-raw", name)
            members = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
            if members:
                z.extractall(raw, members)
                res = os.path.join(TARGET, "aar-res", name)
                copy_res(os.path.join(raw, "res"), res)
                res_dirs.append(res)
    return res_dirs, packages


def patch_lstar(gen):
    for path in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        m = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", text)
        if not m or "ColorStateListItem_android_lStar" in text:
            continue
        ids = [int(v.strip(), 16) for v in m.group(1).split(",") if v.strip()]
        ids.append(LSTAR)
        ids.sort()
        index = ids.index(LSTAR)
        text = text.replace(m.group(0), "public static final int[] ColorStateListItem = {\n            "
                            + ", ".join("0x%08x" % v for v in ids) + "\n        };")

        def shift(match):
            value = int(match.group(2))
            return match.group(1) + str(value + 1 if value >= index else value) + ";"

        text = re.sub(r"(public static final int ColorStateListItem_\w+ = )(\d+);", shift, text)
        text = text.replace("public static final int ColorStateListItem_alpha",
                            "public static final int ColorStateListItem_android_lStar = %d;\n"
                            "        public static final int ColorStateListItem_alpha" % index, 1)
        with open(path, "w", encoding="utf-8") as f:
            f.write(text)


def main():
    res_dirs, packages = unpack_aars()
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "app.ap_")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(ROOT, "src", "main", "res")]
    for res in res_dirs:
        cmd += ["-S", res]
    # The app's assets, then the stand-ins' (stubs/assets: the watch-side aapt the app pushes).
    for assets in (os.path.join(ROOT, "src", "main", "assets"), os.path.join(ROOT, "stubs", "assets")):
        if os.path.isdir(assets):
            cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", apk,
            "--extra-packages", ":".join(p for p in packages if p != PACKAGE)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)
    patch_lstar(gen)
    props = os.path.join(TARGET, "classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
                % (apk, manifest, PACKAGE))


if __name__ == "__main__":
    main()
