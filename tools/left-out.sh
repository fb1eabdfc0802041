#!/usr/bin/env bash
# Developer aid: recompute the pom's "left out" list: compile, leave out every file with an error, repeat until it builds.
# usage: bash tools/left-out.sh   (starts from the current list; run `bash tools/left-out.sh --reset` to start from none)
set -u
cd "$(dirname "$0")/.."
set_list() { python3 - "$@" <<'PY'
import sys,re
p=open('pom.xml').read()
files=sorted(set(sys.argv[1:]))
body=''.join('                    <exclude>%s</exclude>\n'%f for f in files)
p=re.sub(r'(<!-- LEFT-OUT-BEGIN -->\n).*?(\s*<!-- LEFT-OUT-END -->)',lambda m:m.group(1)+body.rstrip('\n')+m.group(2),p,flags=re.S)
open('pom.xml','w').write(p)
PY
}
cur=$(sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p' pom.xml)
[ "${1:-}" = --reset ] && cur=""
for i in $(seq 1 40); do
  set_list $cur
  rm -rf target/main-src target/classes/com/game
  mvn -B -q compile -DskipTests > target/left-out.log 2>&1 && { echo "builds; left out: $(echo $cur | wc -w)"; exit 0; }
  bad=$(grep -oE 'main-src/[^:]+\.(kt|java)' target/left-out.log | sed 's#main-src/##' | sort -u)
  [ -z "$bad" ] && { echo "fails without file errors"; tail -30 target/left-out.log; exit 1; }
  cur=$(printf '%s\n' $cur $bad | sort -u)
  echo "round $i: +$(echo $bad | wc -w) -> $(echo $cur | wc -w)"
done
