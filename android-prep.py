#!/usr/bin/env python3
"""Run by Maven (antrun, generate-sources) after dependency:copy-dependencies put every AAR
(compile, runtime and test scope) under target/aar/<group path>/<artifact>/<version>/.

1. unzip each AAR next to itself; its classes.jar and libs/*.jar into target/aar-classes (for
   kotlinc, which ignores classes in its own -d directory) and into target/classes (for javac and
   surefire): Maven puts no AAR on a class path;
2. make the AAR resources digestible for Debian's aapt (v1): aapt2-only <id name=".."/> becomes
   <item type="id" name=".."/>, <attr format=".." name="android:x"/> becomes a plain reference,
   and an <attr> with enum/flag values defined again in a second library (support library and
   androidx both define e.g. tintMode) keeps one full definition;
3. aapt: R.java for the app and every library package, and target/resources.ap_ for Robolectric;
4. target/kotlinc-sources.txt: the Kotlin and Java sources of src/main/java and stubs/ for kotlinc,
   less the <exclude> patterns of maven-compiler-plugin in pom.xml (the build's one exclusion list);
5. target/android-all-kotlinc.jar: android-all (argv[1]) without META-INF/*.kotlin_module, whose
   Kotlin 1.9 metadata kotlinc 1.7 rejects (kotlinc gets this copy instead of the original).
"""
import os, re, shutil, subprocess, sys, zipfile, glob

os.chdir(os.path.dirname(os.path.abspath(__file__)))
T = "target"
android_all, stripped = sys.argv[1], T + "/android-all-kotlinc.jar"
if not os.path.isfile(stripped) or os.path.getmtime(stripped) < os.path.getmtime(android_all):
    shutil.copyfile(android_all, stripped + ".tmp")
    subprocess.check_call(["zip", "-q", "-d", stripped + ".tmp", "META-INF/*.kotlin_module"])
    os.replace(stripped + ".tmp", stripped)
def pattern(glob_):  # javac's exclude syntax: ** any dirs, * within a name
    return re.compile("^" + re.escape(glob_).replace(r"\*\*/", "(.*/)?").replace(r"\*\*", ".*").replace(r"\*", "[^/]*") + "$")
excludes = [pattern(e) for e in re.findall(r"<exclude>([^<]+)</exclude>", open("pom.xml", encoding="utf-8").read())]
os.makedirs(T, exist_ok=True)
with open(T + "/kotlinc-sources.txt", "w") as out:
    for root in ("src/main/java", "stubs"):
        for f in sorted(glob.glob(root + "/**/*.*", recursive=True)):
            rel = os.path.relpath(f, root)
            if f.endswith((".kt", ".java")) and not any(e.match(rel) for e in excludes):
                out.write('"%s"\n' % os.path.abspath(f))
PKG_RE = re.compile(r'<manifest\b[^>]*?\bpackage="([^"]+)"', re.S)
ATTR_RE = re.compile(r'<attr\b([^>]*?)\bname="([^"]+)"([^>]*?)(/>|>(.*?)</attr>)', re.S)
STYLEABLE_RE = re.compile(r'<declare-styleable\b.*?</declare-styleable>', re.S)

os.makedirs(T + "/aar-classes", exist_ok=True)
os.makedirs(T + "/generated-sources/r", exist_ok=True)
res_dirs, pkgs = ["src/main/res"], []
# aapt: the first -S wins a resource name that several libraries define. appcompat-v7 and
# androidx.appcompat both ship layouts such as abc_screen_simple naming their own widget classes,
# so only one AppCompat flavour can work per app: the support library's resources go first.
FIRST = ("com/android/support", "android/arch")
def order(path):
    rel = os.path.relpath(path, T + "/aar")
    return (not rel.startswith(FIRST), rel)

for aar in sorted(glob.glob(T + "/aar/**/*.aar", recursive=True), key=order):
    d = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(d)
    for jar in [d + "/classes.jar"] + sorted(glob.glob(d + "/libs/*.jar")):
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(T + "/aar-classes", [n for n in z.namelist() if not n.startswith("META-INF/")])
    m = PKG_RE.search(open(d + "/AndroidManifest.xml", encoding="utf-8").read())
    if m:
        pkgs.append(m.group(1))
    if os.path.isdir(d + "/res"):
        res_dirs.append(d + "/res")

shutil.copytree(T + "/aar-classes", T + "/classes", dirs_exist_ok=True)

defined = set()  # attrs with enum/flag values already defined once

def fix_values(text):
    text = re.sub(r'<id\b([^>]*?)/>', r'<item type="id"\1/>', text)
    def attr(m, in_styleable):
        name, body = m.group(2), m.group(5)
        if name.startswith("android:"):  # aapt2 output may carry format= on framework attrs
            return '<attr name="%s"/>' % name
        if body is None or ("<enum" not in body and "<flag" not in body):
            return m.group(0)
        if name not in defined:
            defined.add(name)
            return m.group(0)
        return '<attr name="%s"/>' % name if in_styleable else ""
    # a repeated definition becomes a reference inside <declare-styleable>, is dropped elsewhere
    out, pos = [], 0
    for s in STYLEABLE_RE.finditer(text):
        out.append(ATTR_RE.sub(lambda m: attr(m, False), text[pos:s.start()]))
        out.append(ATTR_RE.sub(lambda m: attr(m, True), s.group(0)))
        pos = s.end()
    out.append(ATTR_RE.sub(lambda m: attr(m, False), text[pos:]))
    return "".join(out)

for rd in res_dirs:  # in aapt priority order; src/main/res is only read, never rewritten
    for f in sorted(glob.glob(rd + "/values*/*.xml")):
        text = open(f, encoding="utf-8").read()
        new = fix_values(text)
        if new != text and rd != "src/main/res":
            open(f, "w", encoding="utf-8").write(new)

cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
       "-I", "/usr/share/android-framework-res/framework-res.apk",
       "-J", T + "/generated-sources/r", "-F", T + "/resources.ap_",
       "--extra-packages", ":".join(pkgs)]
for rd in res_dirs:
    cmd += ["-S", rd]
if os.path.isdir("src/main/assets"):
    cmd += ["-A", "src/main/assets"]
sys.exit(subprocess.call(cmd))
