#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar and
# target/aar-test, puts their classes on the class path and has aapt make R and the resource package
# that Robolectric loads.
# Usage: scripts/aapt.sh FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
mkdir -p target/classes target/test-classes target/generated-sources/r
for aar in target/aar/*.aar target/aar-test/*.aar; do
  rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in target/aar/*/classes.jar; do unzip -qo "$jar" -d target/classes; done
for jar in target/aar-test/*/classes.jar; do unzip -qo "$jar" -d target/test-classes; done

res=(-S src/main/res)
packages=()
for lib in target/aar/*/; do
  [ -d "${lib}res" ] && res+=(-S "${lib}res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${lib}AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  -J target/generated-sources/r --extra-packages "$extra" \
  -F target/resources.ap_
