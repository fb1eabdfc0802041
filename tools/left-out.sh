#!/usr/bin/env bash
# Developer aid: recompute the pom's "left out" list: compile, leave out every file with an error, repeat until it builds.
# usage: bash tools/left-out.sh [--reset]            rewrites pom.xml (--reset: start from an empty list)
#        bash tools/left-out.sh --scratch DIR [--reset]
#                                                     the same on a copy of pom.xml in DIR (pom.xml is not touched);
#                                                     every round's errors go to DIR/errors.log, the list to DIR/left-out.txt
set -u
cd "$(dirname "$0")/.."
root=$(pwd); pom=$root/pom.xml; mvnargs=(); scratch=""; reset=""
while [ $# -gt 0 ]; do
  case "$1" in
    --scratch) scratch=$(mkdir -p "$2" && cd "$2" && pwd); shift;;
    --reset) reset=1;;
  esac; shift
done
cur=$(sed -n '/LEFT-OUT-BEGIN/,/LEFT-OUT-END/s#.*<exclude>\(.*\)</exclude>.*#\1#p' "$pom")
[ -n "$reset" ] && cur=""
if [ -n "$scratch" ]; then
  cp "$pom" "$scratch/pom.xml"; pom=$scratch/pom.xml; mvnargs=(-f "$pom" -Dsrc.root="$root"); out=$scratch
else out=$root/target; fi
mkdir -p "$out"; : > "$out/errors.log"
set_list() { python3 - "$pom" "$@" <<'PY'
import sys,re
pom=sys.argv[1]; p=open(pom).read()
files=sorted(set(sys.argv[2:]))
body=''.join('                    <exclude>%s</exclude>\n'%f for f in files)
p=re.sub(r'(<!-- LEFT-OUT-BEGIN -->\n).*?(\s*<!-- LEFT-OUT-END -->)',lambda m:m.group(1)+body.rstrip('\n')+m.group(2),p,flags=re.S)
open(pom,'w').write(p)
PY
}
bt=$(dirname "$pom")/target
for i in $(seq 1 40); do
  set_list $cur
  rm -rf "$bt/main-src" "$bt/classes/com/game"
  if mvn -B -q "${mvnargs[@]}" compile -DskipTests > "$out/left-out.log" 2>&1; then
    printf '%s\n' $cur > "$out/left-out.txt"; echo "builds; left out: $(echo $cur | wc -w)"; exit 0; fi
  grep -E '^\[ERROR\] .*main-src/|^\[ERROR\] .*stubs/' "$out/left-out.log" >> "$out/errors.log"
  bad=$(grep -oE 'main-src/[^:]+\.(kt|java)' "$out/left-out.log" | sed 's#main-src/##' | sort -u)
  [ -z "$bad" ] && { echo "fails without errors in src/main (see $out/left-out.log)"; grep ERROR "$out/left-out.log" | head -30; exit 1; }
  cur=$(printf '%s\n' $cur $bad | sort -u)
  echo "round $i: +$(echo $bad | wc -w) -> $(echo $cur | wc -w)"
done
