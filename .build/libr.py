"""Writes R.java for each library package from its R.txt, with the ids that aapt gave the app."""
import os, re, sys

app_txt, aar, gen = sys.argv[1:4]
app = {}
for line in open(app_txt):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    app[(typ, name)] = (kind, value)

wanted = {}
for lib in sorted(os.listdir(aar)):
    txt, man = os.path.join(aar, lib, 'R.txt'), os.path.join(aar, lib, 'AndroidManifest.xml')
    if not (os.path.isfile(txt) and os.path.isfile(man)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(man).read()).group(1)
    if pkg == 'com.ixsalia.app':
        continue
    syms = wanted.setdefault(pkg, set())
    for line in open(txt):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in app:
            syms.add((parts[1], parts[2]))

for pkg, syms in wanted.items():
    types = {}
    for typ, name in sorted(syms):
        types.setdefault(typ, []).append(name)
    body = []
    for typ, names in types.items():
        body.append(f'  public static final class {typ} {{')
        for name in names:
            kind, value = app[(typ, name)]
            if kind == 'int[]':
                body.append(f'    public static int[] {name} = {value};')
            else:
                body.append(f'    public static int {name} = {value};')
        body.append('  }')
    d = os.path.join(gen, *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n' + '\n'.join(body) + '\n}\n')
