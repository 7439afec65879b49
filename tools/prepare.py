#!/usr/bin/env python3
"""Build step run by Maven in `initialize` (see pom.xml).

1. Extracts the classes of every AAR dependency (their paths come from dependency:build-classpath) into
   target/classes (test-only AARs into target/test-classes): Maven puts no AAR on a class path.
2. Links the app's resources with every AAR's resources through aapt (Debian's aapt 10), giving
   target/resources.ap_ and the merged R.txt, and writes the R classes: the app's, the library ones
   (each from its own R.txt, with the merged values) and the module R classes the code names.
3. Lays out target/src-main: src/main/java less the files listed in tools/not-compiled.txt, stubs/src
   and the R classes. Both compilers read only that folder.
4. Writes Robolectric's com/android/tools/test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
test_classes = os.path.join(target, 'test-classes')
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')
app_res = os.path.join(base, 'src/main/res')
assets = os.path.join(base, 'src/main/assets')
APP_PACKAGE = ET.parse(manifest).getroot().get('package')
# R classes that the code names besides the app's own: each holds the app's own resources
MODULE_PACKAGES = ['com.solrivex.core', 'com.solrivex.resources', 'com.solrivex.vpn', 'com.solrivex.deershield']
# a library R through which the code also reaches some of the app's ids and strings
APP_EXTRA_PACKAGES = ['com.jeremyliao.liveeventbus']


def read_paths(name):
    with open(os.path.join(target, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def extract(aars, dest, record):
    """Unpacks classes.jar and libs/*.jar of each AAR into dest; returns [(aar name, res dir, package, R.txt)]."""
    done = []
    os.makedirs(dest, exist_ok=True)
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
            for j in jars:
                with zipfile.ZipFile(z.open(j)) as jz:
                    for n in jz.namelist():
                        if n.endswith('/') or n.endswith('module-info.class'):
                            continue
                        if n.startswith('META-INF/') and not n.endswith('.kotlin_module'):
                            continue
                        out = os.path.join(dest, n)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with jz.open(n) as src, open(out, 'wb') as o:
                            shutil.copyfileobj(src, o)
                        record.append(out)
            res_dir = os.path.join(target, 'aar-res', name)
            shutil.rmtree(res_dir, ignore_errors=True)
            has_res = False
            for n in z.namelist():
                if n.startswith('res/') and not n.endswith('/'):
                    has_res = True
                    out = os.path.join(res_dir, n[4:])
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    data = z.read(n)
                    if n.endswith('.xml'):
                        data = rewrite_xml(n, data)
                    with open(out, 'wb') as o:
                        o.write(data)
            package = ET.fromstring(z.read('AndroidManifest.xml')).get('package')
            rtxt = z.read('R.txt').decode() if 'R.txt' in z.namelist() else ''
            done.append((name, res_dir if has_res else None, package, rtxt))
    return done


def rewrite_xml(name, data):
    """What aapt 1 refuses in newer libraries' resources, rewritten to forms it takes."""
    text = data.decode('utf-8')
    if '/values' in name:
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
        text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    if '/layout' in name:
        text = text.replace('"@id/', '"@+id/')
    return text.encode('utf-8')


def parse_rtxt(text):
    entries = {}
    for line in text.splitlines():
        m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)$', line.strip())
        if m:
            entries[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return entries


def write_r(package, keys, merged, gen_root):
    by_type = {}
    for t, n in keys:
        if (t, n) in merged:
            by_type.setdefault(t, []).append(n)
    out = ['package %s;' % package, '', 'public final class R {']
    for t in sorted(by_type):
        out.append('  public static final class %s {' % t)
        for n in sorted(by_type[t]):
            kind, value = merged[(t, n)]
            if kind == 'int[]':
                value = '{ %s }' % value.strip('{} ')
            out.append('    public static final %s %s = %s;' % (kind, n, value))
        out.append('  }')
    out.append('}')
    path = os.path.join(gen_root, package.replace('.', '/'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(out) + '\n')


def public_res():
    """values/public.xml pinning each drawable the app ships to the id the first commit's R$drawable tables give."""
    ids = {}
    java = os.path.join(base, 'src/main/java/com/solrivex')
    for module in ('core', 'deershield', 'resources', 'tool'):
        path = os.path.join(java, module, 'R$drawable.java')
        if os.path.exists(path):
            for name, value in re.findall(r'int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(path).read()):
                ids[name] = int(value, 0)
    shipped = set()
    for folder in os.listdir(app_res):
        if folder.split('-')[0] == 'drawable':
            shipped.update(f.split('.')[0] for f in os.listdir(os.path.join(app_res, folder)))
    out = os.path.join(target, 'aapt-public')
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(shipped & set(ids)):
            f.write('    <public type="drawable" name="%s" id="0x%08x"/>\n' % (name, ids[name]))
        f.write('</resources>\n')
    return out


def app_symbols(merged):
    """The (type, name) pairs the app's own res/ declares."""
    keys = set()
    if not os.path.isdir(app_res):
        return keys
    for folder in os.listdir(app_res):
        rtype = folder.split('-')[0]
        for f in os.listdir(os.path.join(app_res, folder)):
            path = os.path.join(app_res, folder, f)
            if rtype != 'values':
                keys.add((rtype, f.split('.')[0]))
            if f.endswith('.xml'):
                text = open(path, encoding='utf-8').read()
                for i in re.findall(r'@\+id/(\w+)', text):
                    keys.add(('id', i))
                if rtype == 'values':
                    root = ET.fromstring(text.encode('utf-8'))
                    for el in root:
                        name = el.get('name')
                        if not name:
                            continue
                        t = el.get('type') if el.tag == 'item' else el.tag
                        t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable',
                             'public': None}.get(t, t)
                        if t == 'styleable':
                            keys.add(('styleable', name))
                            for a in el.findall('attr'):
                                an = a.get('name')
                                keys.add(('styleable', name + '_' + an.replace(':', '_')))
                                if ':' not in an:
                                    keys.add(('attr', an))
                        elif t:
                            keys.add((t, name.replace('.', '_')))
    return {k for k in keys if k in merged}


def main():
    main_aars = read_paths('aar-main.txt')
    test_aars = [a for a in read_paths('aar-test.txt') if a not in main_aars]
    stamp_text = '\n'.join(main_aars + ['--'] + test_aars)
    stamp = os.path.join(target, 'aar-stamp.txt')
    libs_file = os.path.join(target, 'aar-libs.txt')
    if not (os.path.exists(stamp) and open(stamp).read() == stamp_text and os.path.exists(classes)):
        record_file = os.path.join(target, 'aar-extracted.txt')
        if os.path.exists(record_file):
            for p in open(record_file).read().splitlines():
                if os.path.exists(p):
                    os.remove(p)
        record = []
        libs = extract(main_aars, classes, record)
        extract(test_aars, test_classes, record)
        with open(record_file, 'w') as f:
            f.write('\n'.join(record))
        with open(libs_file, 'w') as f:
            for name, res, package, rtxt in libs:
                f.write('%s\t%s\t%s\n' % (name, res or '', package))
                with open(os.path.join(target, 'aar-res', name + '.R.txt'), 'w') as r:
                    r.write(rtxt)
        with open(stamp, 'w') as f:
            f.write(stamp_text)
    libs = []
    for line in open(libs_file).read().splitlines():
        name, res, package = line.split('\t')
        libs.append((name, res, package, open(os.path.join(target, 'aar-res', name + '.R.txt')).read()))

    # resources
    out = os.path.join(target, 'aapt')
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', framework, '-J', out, '-F', os.path.join(target, 'resources.ap_'), '--output-text-symbols', out]
    if os.path.isdir(app_res):
        cmd += ['-S', app_res, '-S', public_res()]
    cmd += [a for _, res, _, _ in libs if res for a in ('-S', res)]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')
    merged = parse_rtxt(open(os.path.join(out, 'R.txt')).read())

    # sources
    gen = os.path.join(target, 'src-main')
    shutil.rmtree(gen, ignore_errors=True)
    java = os.path.join(base, 'src/main/java')
    skip = set()
    list_file = os.path.join(base, 'tools/not-compiled.txt')
    for line in open(list_file).read().splitlines():
        line = line.split('#')[0].strip()
        if line:
            skip.add(line)
    for root in (java, os.path.join(base, 'stubs/src')):
        for d, _, files in os.walk(root):
            for f in files:
                if not (f.endswith('.java') or f.endswith('.kt')):
                    continue
                src = os.path.join(d, f)
                rel = os.path.relpath(src, root)
                if root == java and rel in skip:
                    continue
                dst = os.path.join(gen, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(src, dst)
    write_r(APP_PACKAGE, merged.keys(), merged, gen)
    own = app_symbols(merged)
    for p in MODULE_PACKAGES:
        write_r(p, own, merged, gen)
    lib_keys = {}
    for _, _, package, rtxt in libs:
        if rtxt and package != APP_PACKAGE:
            lib_keys.setdefault(package, set()).update(parse_rtxt(rtxt).keys())
    for p in APP_EXTRA_PACKAGES:
        lib_keys.setdefault(p, set()).update(own)
    for package, keys in lib_keys.items():
        write_r(package, keys, merged, gen)

    # Robolectric's view of the app
    cfg_dir = os.path.join(test_classes, 'com/android/tools')
    os.makedirs(cfg_dir, exist_ok=True)
    with open(os.path.join(cfg_dir, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)
        if os.path.isdir(assets):
            f.write('android_merged_assets=%s\n' % assets)


main()
