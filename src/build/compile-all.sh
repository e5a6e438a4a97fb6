#!/usr/bin/env bash
# Compiles every source of src/main/java and stubs/sdk, the excluded list ignored, and prints all errors:
# first kotlinc's (it reads the Java sources too), then javac's over all Java sources against the Kotlin classes
# of the normal build (so a Java file that needs a Kotlin file still out of the build shows that as an error).
# Works in $ALL_DIR (default target/all); the normal build's target/kotlin-classes is only read.
# Prints a count per compiler at the end; the errors are also in $ALL_DIR/{kotlin,java}-errors.txt.
set -uo pipefail
cd "$(dirname "$0")/../.."
D=${ALL_DIR:-target/all}
case "$D" in /*) ;; *) D="$PWD/$D" ;; esac
mkdir -p "$D/javac"
mvn -B -o compile -Pall -Dall.dir="$D" -Dmaven.test.skip=true 2>&1 | tee "$D/mvn.log" \
  | grep -E '^\[ERROR\] /.*app-sources/' | sed 's#.*/app-sources/##' | tee "$D/kotlin-errors.txt"
grep -q "AndroidPrep\] failed" "$D/mvn.log" && { grep -B5 "AndroidPrep\] failed" "$D/mvn.log"; echo "aapt2 failed: resources don't link"; }
mvn -B -q -o -Pall -Dall.dir="$D" dependency:build-classpath -Dmdep.outputFile="$D/cp.txt" >/dev/null
find "$D/app-sources" -name '*.java' > "$D/java-sources.txt"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$D/javac" \
  -cp "$D/classes:target/kotlin-classes:$(cat "$D/cp.txt")" @"$D/java-sources.txt" 2>&1 \
  | grep -E 'app-sources/.*: error:' | sed 's#.*/app-sources/##' | tee "$D/java-errors.txt"
echo "kotlin: $(wc -l < "$D/kotlin-errors.txt") errors in $(cut -d: -f1 "$D/kotlin-errors.txt" | sort -u | wc -l) files;" \
     "java: $(wc -l < "$D/java-errors.txt") errors in $(cut -d: -f1 "$D/java-errors.txt" | sort -u | wc -l) files"
