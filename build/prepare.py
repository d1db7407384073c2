#!/usr/bin/env python3
"""Build step (generate-sources): copies src/main/java less build/excluded-sources.txt into target/main-java,
mends a copy of each unpacked AAR's res/ for Debian's aapt 1, and runs aapt over the app's res/ and the AARs'
res/ into target/resources.apk with R.java for every package that needs an R."""
import fnmatch, hashlib, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
TARGET = os.path.join(ROOT, 'target')
OUT_SRC = os.path.join(TARGET, 'main-java')
AARS = os.path.join(ROOT, 'build/aars/target/unpacked')
AAR_RES = os.path.join(TARGET, 'aar-res')
GEN_R = os.path.join(TARGET, 'generated-sources/r')
APK = os.path.join(TARGET, 'resources.apk')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def ant_regex(pattern):
    """Ant-style pattern (**, *, ?) as a regex over '/'-separated paths relative to src/main/java."""
    if pattern.endswith('/'):
        pattern += '**'
    out, i = '', 0
    while i < len(pattern):
        if pattern.startswith('**/', i):
            out += '(?:.*/)?'; i += 3
        elif pattern.startswith('**', i):
            out += '.*'; i += 2
        elif pattern[i] == '*':
            out += '[^/]*'; i += 1
        elif pattern[i] == '?':
            out += '[^/]'; i += 1
        else:
            out += re.escape(pattern[i]); i += 1
    return re.compile(out + '$')


def excluded_patterns():
    path = os.path.join(ROOT, 'build/excluded-sources.txt')
    if not os.path.exists(path):
        return []
    lines = [l.strip() for l in open(path, encoding='utf-8')]
    return [ant_regex(l) for l in lines if l and not l.startswith('#')]


def copy_sources():
    pats = excluded_patterns()
    wanted = set()
    for d, _, files in os.walk(SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), SRC).replace(os.sep, '/')
            if any(p.match(rel) for p in pats):
                continue
            wanted.add(rel)
            src, dst = os.path.join(SRC, rel), os.path.join(OUT_SRC, rel)
            if not os.path.exists(dst) or os.path.getmtime(dst) != os.path.getmtime(src):
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                shutil.copy2(src, dst)
    for d, _, files in os.walk(OUT_SRC):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), OUT_SRC).replace(os.sep, '/')
            if rel not in wanted:
                os.remove(os.path.join(OUT_SRC, rel))
    return wanted


def r_packages(rels):
    """Packages in which the compiled code names an R: its own package, an import or a qualified name."""
    pkgs = set()
    for rel in rels:
        if not rel.endswith(('.kt', '.java')):
            continue
        text = open(os.path.join(OUT_SRC, rel), encoding='utf-8', errors='replace').read()
        m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        own = m.group(1) if m else ''
        if own and re.search(r'(?<![\w.])R\.(id|layout|string|drawable|color|dimen|style|styleable|attr|raw|anim|array|bool|integer|font|menu|xml|mipmap|plurals|animator|interpolator|transition)\b', text):
            pkgs.add(own)
        for p in re.findall(r'^\s*import\s+([\w.]+)\.R\b', text, re.M):
            pkgs.add(p)
        for p in re.findall(r'(?<![\w.])((?:[a-z_][\w]*\.)*[a-z_][\w]*)\.R\.(?:id|layout|string|drawable|color|dimen|style|styleable|attr|raw|anim|array|font|menu|xml|mipmap)\b', text):
            pkgs.add(p)
    # android.R and the like are the framework's own
    return {p for p in pkgs if p.split('.')[0] not in ('android', 'java', 'javax', 'kotlin')}


def mend_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<item name="android:lStar"[^<]*</item>', '', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    return text


def mend_res(name, src, dst):
    macros = {}
    for d, _, files in os.walk(src):
        for f in files:
            if f.endswith('.xml') and '/values' in d:
                t = open(os.path.join(d, f), encoding='utf-8').read()
                for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', t):
                    macros[m.group(1)] = m.group(2).strip()
    for d, _, files in os.walk(src):
        folder = os.path.basename(d)
        v = re.search(r'-v(\d+)$', folder)
        if v and int(v.group(1)) >= 31:
            continue
        for f in files:
            s = os.path.join(d, f)
            t_dir = os.path.join(dst, os.path.relpath(d, src))
            os.makedirs(t_dir, exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy2(s, os.path.join(t_dir, f))
                continue
            t = open(s, encoding='utf-8').read()
            t = re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', t)
            t = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), '@null'), t)
            if folder.startswith('values'):
                t = mend_values(t)
                t = mend_styleables(t)
            else:
                t = re.sub(r'\s+android:lStar="[^"]*"', '', t)
                t = re.sub(r'"@id/', '"@+id/', t)
            open(os.path.join(t_dir, f), 'w', encoding='utf-8').write(t)


def mend_styleables(text):
    # android: attrs redeclared with a format, or twice in one declare-styleable
    def fix(m):
        body, seen = m.group(2), set()
        def attr(a):
            n = a.group(1)
            if n in seen:
                return ''
            seen.add(n)
            if n.startswith('android:'):
                return '<attr name="%s"/>' % n
            return a.group(0)
        body = re.sub(r'<attr\s+(?:format="[^"]*"\s+)?name="([^"]+)"(?:\s+format="[^"]*")?\s*/>', attr, body)
        body = re.sub(r'<attr\s+name="(android:[^"]+)"[^>/]*>.*?</attr>', attr, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', fix, text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+)%</dimen>', r'<item name="\1" type="dimen" format="float">\2</item>', text)
    return text


def library_packages():
    pkgs, res_dirs = [], []
    for name in sorted(os.listdir(AARS)) if os.path.isdir(AARS) else []:
        d = os.path.join(AARS, name)
        man = os.path.join(d, 'AndroidManifest.xml')
        if not os.path.isfile(man):
            continue
        m = re.search(r'package="([^"]+)"', open(man, encoding='utf-8').read())
        r_txt = os.path.join(d, 'R.txt')
        if m and os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:  # a library with no resources names no R
            pkgs.append(m.group(1))
        res = os.path.join(d, 'res')
        if os.path.isdir(res) and os.listdir(res):
            dst = os.path.join(AAR_RES, name)
            stamp = os.path.join(dst, '.stamp')
            if not os.path.exists(stamp) or os.path.getmtime(stamp) < max(os.path.getmtime(man), os.path.getmtime(__file__)):
                shutil.rmtree(dst, ignore_errors=True)
                mend_res(name, res, dst)
                open(stamp, 'w').close()
            res_dirs.append(dst)
    return pkgs, res_dirs


def newest(paths):
    t = 0
    for p in paths:
        for d, _, files in os.walk(p):
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(d, f)))
    return t


def run_aapt(rels):
    lib_pkgs, lib_res = library_packages()
    app_pkg = 'com.pritebex.fastlauncher'
    pkgs = sorted((set(lib_pkgs) | r_packages(rels)) - {app_pkg})
    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    app_res = os.path.join(ROOT, 'src/main/res')
    assets = os.path.join(TARGET, 'assets')  # the app's assets, and the stand-ins' under stubs/assets
    shutil.rmtree(assets, ignore_errors=True)
    for src in (os.path.join(ROOT, 'src/main/assets'), os.path.join(ROOT, 'stubs/assets')):
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)
    key = hashlib.sha1(':'.join(pkgs).encode()).hexdigest()
    keyfile = os.path.join(GEN_R, '.packages')
    inputs = [app_res, assets, manifest] + lib_res
    if (os.path.exists(APK) and os.path.exists(keyfile) and open(keyfile).read() == key
            and os.path.getmtime(APK) >= max(newest(inputs), os.path.getmtime(manifest))):
        return
    shutil.rmtree(GEN_R, ignore_errors=True)
    os.makedirs(GEN_R, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-J', GEN_R, '-F', APK, '--extra-packages', ':'.join(pkgs)]
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for r in lib_res:
        cmd += ['-S', r]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit('aapt failed')
    for d, _, files in os.walk(GEN_R):
        if 'R.java' in files:
            add_lstar(os.path.join(d, 'R.java'))
    open(keyfile, 'w').write(key)


def add_lstar(path):
    # aapt 1 knows no android:lStar (API 31), so the mended res drop it; androidx.core's colour-state-list
    # inflater still reads R.styleable.ColorStateListItem_android_lStar: give it the android attr's slot
    # (0x01010647, which the SDK 35 framework of the tests resolves), kept in id order.
    text = open(path, encoding='utf-8').read()
    m = re.search(r'(public static final int\[\] ColorStateListItem = \{\s*)([^}]*?)(\s*\};)', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        return
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    slot = sum(1 for i in ids if i < 0x01010647)
    ids.insert(slot, 0x01010647)
    extra = '\n        public static final int ColorStateListItem_android_lStar = %d;' % slot
    head, tail = text[:m.start(2)], text[m.end():]
    def shift(f):
        n = int(f.group(2))
        return f.group(1) + str(n + 1 if n >= slot else n) + ';'
    tail = re.sub(r'(public static final int ColorStateListItem_\w+\s*=\s*)(\d+);', shift, tail)
    text = head + ', '.join('0x%08x' % i for i in ids) + m.group(3) + extra + tail
    open(path, 'w', encoding='utf-8').write(text)


def main():
    # classes of files that have since left the compile must not stay on the class path
    shutil.rmtree(os.path.join(TARGET, 'classes'), ignore_errors=True)
    os.makedirs(OUT_SRC, exist_ok=True)
    rels = copy_sources()
    run_aapt(rels)


main()
