#!/bin/bash
# Run by the pom (generate-sources) after maven-dependency-plugin copied every AAR to target/aar/<groupId>.<artifactId>.aar:
# 1) AAR classes onto the classpath: classes.jar (+ libs/*.jar) unzipped into target/classes
#    (test-only AARs, androidx.test.*, into target/test-classes);
# 2) Debian's aapt, once: R.java for the app package and every library package, plus target/resources.ap_.
set -euo pipefail
T=target; X=$T/aar-x; GEN=$T/generated-sources/r
rm -rf "$GEN" "$X"; mkdir -p "$GEN" "$T/classes" "$T/test-classes"
S=(); P=()
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n; out=$T/classes
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  case "$n" in
    androidx.test.*) out=$T/test-classes ;;
    *) P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
       [ -d "$d/res" ] && S+=(-S "$d/res") ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J "$GEN" -F "$T/resources.ap_"
