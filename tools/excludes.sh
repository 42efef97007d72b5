#!/bin/bash
# Recomputes the compile-exclusion list: compiles every source file, drops the files with errors
# until the rest compiles, then writes the dropped first-commit files into pom.xml's <excludes>
# (tools/excludes.py). New files that had to be dropped are listed there too and printed: they wait
# on other missing classes (cycles between them) and must be made to compile.
# Run from the project root after one `mvn -q compile` (needs target/classes and the R classes).
set -u
cd "$(dirname "$0")/.."
tmp=$(mktemp -d); trap 'rm -rf "$tmp"' EXIT
mvn -q dependency:build-classpath -Dmdep.outputFile="$tmp/cp" >/dev/null 2>&1 || { echo "build-classpath failed"; exit 1; }
find src/main/java stubs target/generated-sources -name '*.java' | sort > "$tmp/cur"
# the project's own classes come from the sources alone: drop those a former compile left behind
(cd src/main/java && find . -name '*.java'; cd ../../../stubs && find . -name '*.java') | sed 's/\.java$//' \
  | while read -r c; do rm -f "target/classes/$c.class" "target/classes/$c\$"*.class; done
: > "$tmp/excl"
for i in $(seq 1 40); do
  rm -rf "$tmp/out"; mkdir "$tmp/out"
  javac -J-Xmx4g -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW \
    -d "$tmp/out" -cp "target/classes:$(cat "$tmp/cp")" @"$tmp/cur" > "$tmp/log" 2>&1
  grep ': error:' "$tmp/log" | cut -d: -f1 | sort -u > "$tmp/bad"
  [ -s "$tmp/bad" ] || break
  echo "round $i: $(wc -l < "$tmp/bad") files with errors"
  cat "$tmp/bad" >> "$tmp/excl"
  comm -23 "$tmp/cur" "$tmp/bad" > "$tmp/next"; mv "$tmp/next" "$tmp/cur"
done
sort -u "$tmp/excl" -o "$tmp/excl"
first=$(git rev-list --max-parents=0 HEAD)
git ls-tree -r --name-only "$first" src/main/java | sort > "$tmp/firstfiles"
new=$(comm -23 "$tmp/excl" "$tmp/firstfiles" | grep '^src/main/java/')
[ -n "$new" ] && { echo "NEW FILES THAT DO NOT COMPILE YET (excluded for now):"; echo "$new"; }
grep '^src/main/java/' "$tmp/excl" | python3 tools/excludes.py
