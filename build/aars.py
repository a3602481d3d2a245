#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: opens the AARs that maven-dependency-plugin copied
into target/aar, puts their classes into target/classes (and those of the tests' own AARs, in
target/aar-test, into target/test-classes), and runs Debian's aapt over the app's
resources and theirs to make R (target/generated-sources/r) and the resource APK that Robolectric
reads (target/resources.ap_, named in test_config.properties)."""
import glob, io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")


def main():
    classes = os.path.join(T, "classes")
    exploded = os.path.join(T, "aar-exploded")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(T, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(exploded, name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for entry in z.namelist():
                        if entry.endswith(".class") and not entry.startswith("META-INF"):
                            z.extract(entry, classes)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and any(os.scandir(res)):
            res_dirs.append(res)
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                m = re.search(r'package="([^"]+)"', f.read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
    for aar in sorted(glob.glob(os.path.join(T, "aar-test", "*.aar"))):
        if os.path.exists(os.path.join(T, "aar", os.path.basename(aar))):
            continue
        with zipfile.ZipFile(aar) as z, z.open("classes.jar") as jar_file:
            with zipfile.ZipFile(io.BytesIO(jar_file.read())) as jar:
                for entry in jar.namelist():
                    if entry.endswith(".class"):
                        jar.extract(entry, os.path.join(T, "test-classes"))
    gen = os.path.join(T, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST,
           "-S", os.path.join(ROOT, "src/main/res")]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["-A", os.path.join(ROOT, "src/main/assets")] if os.path.isdir(os.path.join(ROOT, "src/main/assets")) else []
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(T, "resources.ap_"),
            "--extra-packages", ":".join(packages + ["com.teldalin.astraealib"])]
    subprocess.run(cmd, check=True)
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\n"
                % (MANIFEST, os.path.join(T, "resources.ap_")))


if __name__ == "__main__":
    sys.exit(main())
