#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): lays out what the Android toolchain would.

1. Copies src/main/java, less the files named in build/not-compiled.txt, to target/app-src.
2. Rewrites the kotlin-android-extensions plugin jar for the plain compiler
   (org/jetbrains/kotlin/com/intellij -> com/intellij in every class file's constant pool).
3. Unpacks each AAR from target/aars: classes into target/classes (test-only ones into
   target/test-classes), resources into target/aar-res/<name>, mended for Debian's aapt.
4. Lays out the assets in target/assets: src/main/assets, and pdf.js (pdfjs-dist from the npm
   registry) beside the PDF viewer page.
5. Runs aapt once: R.java into target/generated-sources/r, resources and manifest into
   target/resources.ap_, and writes Robolectric's test_config.properties.
"""
import os, re, shutil, struct, subprocess, sys, tarfile, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PDFJS = "pdfjs-dist@2.16.105"
TEST_ONLY = ("androidx.test",)
CLASSES_ONLY = ("com.android.support.",)  # the support library's resources clash with AndroidX's


def copy_sources():
    out = os.path.join(T, "app-src")
    shutil.rmtree(out, ignore_errors=True)
    skip = set()
    with open(os.path.join(ROOT, "build", "not-compiled.txt")) as f:
        for line in f:
            line = line.split("#")[0].strip()
            if line:
                skip.add(line)
    src = os.path.join(ROOT, "src", "main", "java")
    for d, _, files in os.walk(src):
        for name in files:
            rel = os.path.relpath(os.path.join(d, name), src)
            if rel in skip:
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(os.path.join(d, name), dst)


def rewrite_class(data):
    old, new = b"org/jetbrains/kotlin/com/intellij/", b"com/intellij/"
    olddot, newdot = b"org.jetbrains.kotlin.com.intellij.", b"com.intellij."
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, n = 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack(">H", data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + ln].replace(old, new).replace(olddot, newdot)
            out += bytes([1]) + struct.pack(">H", len(s)) + s
            i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5,
                    15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[i:i + size]
            i += size
            if tag in (5, 6):
                n += 1
        n += 1
    return bytes(out + data[i:])


def rewrite_extensions_jar():
    src = os.path.join(T, "kae", "kotlin-android-extensions.jar")
    dst = os.path.join(T, "kae", "kotlin-android-extensions-plain.jar")
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, "w", zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            if item.filename.endswith(".class"):
                data = rewrite_class(data)
            zout.writestr(item, data)


def mend_values(path):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", fixed)
    fixed = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", fixed)
    if fixed != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(fixed)


def unpack_aars():
    aars = os.path.join(T, "aars")
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith(".aar"):
            continue
        base = name[:-4]
        classes = os.path.join(T, "test-classes" if base.startswith(TEST_ONLY) else "classes")
        pkg = None
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            for item in z.namelist():
                if item == "classes.jar" or (item.startswith("libs/") and item.endswith(".jar")):
                    extract_jar(z.read(item), classes)
                elif item == "AndroidManifest.xml":
                    m = re.search(r'package="([^"]+)"', z.read(item).decode("utf-8"))
                    if m and not base.startswith(TEST_ONLY + CLASSES_ONLY):
                        pkg = m.group(1)
                elif item.startswith("res/") and not item.endswith("/") and not base.startswith(TEST_ONLY + CLASSES_ONLY):
                    dst = os.path.join(T, "aar-res", base, item)
                    os.makedirs(os.path.dirname(dst), exist_ok=True)
                    with open(dst, "wb") as f:
                        f.write(z.read(item))
                    if "/values" in item and item.endswith(".xml"):
                        mend_values(dst)
            res = os.path.join(T, "aar-res", base, "res")
            if os.path.isdir(res):
                res_dirs.append(res)
                packages.append(pkg)
    return res_dirs, packages


def extract_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as j:
        for item in j.namelist():
            if item.endswith("/") or item.startswith("META-INF/MANIFEST"):
                continue
            dst = os.path.join(dest, item)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            with open(dst, "wb") as f:
                f.write(j.read(item))


def lay_out_assets():
    out = os.path.join(T, "assets")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, "src", "main", "assets"), out)
    npm = os.path.join(T, "npm")
    tgz = os.path.join(npm, PDFJS.replace("@", "-") + ".tgz")
    if not os.path.isfile(tgz):
        os.makedirs(npm, exist_ok=True)
        subprocess.run(["npm", "pack", PDFJS, "--pack-destination", npm], check=True, stdout=subprocess.DEVNULL)
    build = os.path.join(out, "pdfjs", "build")
    os.makedirs(build)
    with tarfile.open(tgz) as t:
        for name in ("pdf.min.js", "pdf.worker.min.js"):
            with open(os.path.join(build, name), "wb") as f:
                f.write(t.extractfile("package/build/" + name).read())
    return out


def run_aapt(res_dirs, packages):
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-S", os.path.join(ROOT, "src", "main", "res")]
    extra_ids = os.path.join(ROOT, "build", "aar-ids")
    for r in res_dirs + ([extra_ids] if os.path.isdir(extra_ids) else []):
        cmd += ["-S", r]
    assets = lay_out_assets()
    cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "resources.ap_")]
    pk = sorted(set(p for p in packages if p))
    if pk:
        cmd += ["--extra-packages", ":".join(pk)]
    subprocess.run(cmd, check=True)
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_custom_package=com.bellevex.kxlapp\n")
        f.write("android_merged_assets=%s\n" % assets)


if __name__ == "__main__":
    copy_sources()
    rewrite_extensions_jar()
    run_aapt(*unpack_aars())
