#!/usr/bin/env bash
# The start: runs the app in Robolectric, its Android host. Puts the settings file given as the
# first argument in place, launches MainActivity, connects the first session, sends each line read
# on standard input to it, prints the screen text after each and writes target/screen.png.
# Usage: ./start.sh SETTINGS.json
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.te.UI.MainActivityRun "$@"
