"""Rewrites the unpacked libraries' res/ into the syntax that aapt 1 reads: macros inlined,
<id> and percent dimens as plain items, no format= on android: attrs, one attr per styleable,
@+id for forward references, inline <aapt:attr> drawables moved to files of their own."""
import glob, os, re, sys

aar = sys.argv[1]
macros = {}
for f in glob.glob(f'{aar}/*/res/values*/*.xml'):
    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
        macros[name] = value.strip()

def styleable(m):
    seen, out = set(), []
    for line in m.group(0).split('\n'):
        a = re.search(r'<attr\b[^>]*?\bname="([^"]+)"', line)
        if a and a.group(1) in seen:
            continue
        if a:
            seen.add(a.group(1))
            if a.group(1).startswith('android:'):
                line = re.sub(r'\s+format="[^"]*"', '', line)
        out.append(line)
    return '\n'.join(out)

for f in glob.glob(f'{aar}/*/res/*/*.xml'):
    s = t = open(f, encoding='utf-8').read()
    folder = os.path.basename(os.path.dirname(f))
    if folder.startswith('values'):
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
        t = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, t, flags=re.S)
    t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
    if not folder.startswith('values'):
        t = re.sub(r'"@id/', '"@+id/', t)
    if '<aapt:attr' in t:
        base, n = os.path.splitext(os.path.basename(f))[0], 0
        def extract(m):
            global n
            n += 1
            name = f'{base}__{n}'
            inner = m.group(2).strip()
            if 'xmlns:android' not in inner:
                inner = re.sub(r'^<([\w-]+)', r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"', inner, 1)
            kind = 'animator' if re.match(r'<(objectAnimator|set|animator|propertyValuesHolder)\b', inner) else 'drawable'
            os.makedirs(os.path.join(os.path.dirname(os.path.dirname(f)), kind), exist_ok=True)
            with open(os.path.join(os.path.dirname(os.path.dirname(f)), kind, name + '.xml'), 'w', encoding='utf-8') as o:
                o.write(inner)
            return f'<!--{m.group(1)}=@{kind}/{name}-->'
        t = re.sub(r'<aapt:attr name="([^"]+)">(.*?)</aapt:attr>', extract, t, flags=re.S)
        # the moved child becomes an attribute of its parent element
        t = re.sub(r'(<[\w-]+)([^<>]*?)(/?)>\s*<!--([\w:]+)=(@[\w/]+)-->',
                   lambda m: f'{m.group(1)} {m.group(4)}="{m.group(5)}"{m.group(2)}{m.group(3)}>', t)
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
