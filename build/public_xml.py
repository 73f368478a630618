"""Writes res/values/public.xml: the ids that the first commit's R.java files give, for each
resource that the build defines (R.txt from aapt), so that those numbers stay true."""
import re
import sys

defined = set()
for line in open(sys.argv[1]):
    parts = line.split()
    if len(parts) >= 3 and parts[1] != 'styleable':
        defined.add((parts[1], parts[2]))

ids = {}
for path in sys.argv[2:]:
    kind = None
    for line in open(path):
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind not in (None, 'styleable') and (kind, m.group(1)) in defined:
            ids[(kind, m.group(1))] = int(m.group(2), 0)

print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]):
    if kind == 'id':  # ids made by @+id in a library's layout count as defined only so
        print('    <item type="id" name="%s" />' % name)
    print('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, value))
print('</resources>')
