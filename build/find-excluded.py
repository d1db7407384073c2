#!/usr/bin/env python3
"""Finds again the files that do not compile yet: compiles (mvn compile), moves every file with an error into the
'# not compiling yet' group of build/excluded-sources.txt, and repeats until the build compiles, so that the files
that need an excluded one follow it. With --retry, that group is emptied first, so each file is tried again.
Other groups of the list (second copies, files that can't compile) stay as they are."""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build/excluded-sources.txt')
GROUP = '# not compiling yet'
MAIN = os.path.join(ROOT, 'target/main-java') + '/'


def read():
    groups, current = {}, None
    for line in open(LIST, encoding='utf-8').read().splitlines():
        if line.startswith('#'):
            current = line
            groups.setdefault(current, [])
        elif line.strip():
            groups.setdefault(current, []).append(line.strip())
    groups.setdefault(GROUP, [])
    return groups


def write(groups):
    out = []
    for head, lines in groups.items():
        if head is None:
            continue
        if not lines and head == GROUP:
            continue
        out.append(head)
        out += sorted(set(lines))
        out.append('')
    open(LIST, 'w', encoding='utf-8').write('\n'.join(out))


def failing(log):
    files = set()
    for m in re.finditer(r'(?:file://)?' + re.escape(MAIN) + r'([^\s:\[]+\.(?:kt|java))', log):
        files.add(m.group(1))
    return files


def main():
    groups = read()
    if '--retry' in sys.argv:
        groups[GROUP] = []
        write(groups)
    extra = [a for a in sys.argv[1:] if a != '--retry']
    tries = 0
    while True:
        p = subprocess.run(['mvn', '-B', '-o', 'compile'] + extra, cwd=ROOT, capture_output=True, text=True)
        log = p.stdout + p.stderr
        if p.returncode == 0:
            print('compiles; excluded as not compiling yet:', len(groups[GROUP]))
            return
        bad = failing(log)
        if not bad and tries < 2 and 'COMPILATION ERROR' not in log and 'Compilation failure' not in log:
            tries += 1  # a compiler that was killed (out of memory) names no file: try again
            continue
        if not bad:
            sys.stdout.write(log[-6000:])
            sys.exit('the build fails outside src/main/java: see above')
        print('excluding', len(bad), 'more files')
        groups[GROUP] += sorted(bad)
        write(groups)


main()
