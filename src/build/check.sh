#!/usr/bin/env bash
# Developer aid: compile main + stubs with plain javac into a private folder, so several people can
# check their part at once without sharing target/. Needs one `mvn -q generate-sources` first.
#   src/build/check.sh OUTDIR   -> errors in OUTDIR/errors.txt, summary printed
set -uo pipefail
cd "$(dirname "$0")/../.."
OUT=${1:?out dir}; mkdir -p "$OUT/classes" "$OUT/r"
[ -f target/cp.txt ] || mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile -Dmdep.excludeTypes=aar
ALL=$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar | head -1)
# fresh R from the current res/ (same aapt command as the build, own output)
eval "$(sed -e "s#-J [^ ]*#-J $OUT/r#" -e "s#-F [^ ]*#-F $OUT/r.ap_#" target/android/aapt-command.txt)" > "$OUT/aapt.txt" 2>&1 || echo "aapt failed: see $OUT/aapt.txt"
find src/main/java stubs "$OUT/r" -name '*.java' > "$OUT/sources.txt"
javac -proc:none -nowarn -encoding UTF-8 --release 8 -Xmaxerrs 100000 -d "$OUT/classes" \
  -cp "target/classes:$ALL:$(cat target/cp.txt)" @"$OUT/sources.txt" > "$OUT/errors.txt" 2>&1
grep -c 'error:' "$OUT/errors.txt"
