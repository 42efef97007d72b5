#!/usr/bin/env python3
"""Writes the compiler plugin's <excludes> in pom.xml from a list of src/main/java files (one per line):
a directory whose files are all listed becomes dir/*.java. Usage: tools/excludes.py < list"""
import os, re, sys
root = 'src/main/java/'
files = sorted({l.strip()[len(root):] for l in sys.stdin if l.strip().startswith(root)})
bydir = {}
for f in files:
    bydir.setdefault(os.path.dirname(f), []).append(f)
out = []
for d, fs in sorted(bydir.items()):
    allf = [x for x in os.listdir(root + d) if x.endswith('.java')]
    out += [d + '/*.java'] if len(fs) == len(allf) else fs
pom = open('pom.xml').read()
# Maven reads "$$" in the pom as an escaped "$", so a "$" in a file name is written as "*".
body = ''.join('            <exclude>%s</exclude>\n' % x.replace('$', '*') for x in out)
pom = re.sub(r'(<excludes>\n).*?(\s*</excludes>)', lambda m: m.group(1) + body.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(out), 'exclude entries for', len(files), 'files')
