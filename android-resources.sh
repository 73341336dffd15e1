#!/usr/bin/env bash
# Unpacks the AARs (their classes into target/classes, their res/ beside ours) and has aapt
# link the resources: R for the app's package and for every package that imports R, and the
# .ap_ that Robolectric loads. Called by the pom: android-resources.sh <target> <framework-res.apk>
set -e
out=$1
framework=$2
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes"
packages=
res_dirs=()
for aar in "$out"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out/classes"; fi
  for lib in "$dir"/libs/*.jar; do
    if [ -f "$lib" ]; then unzip -q -o "$lib" -d "$out/classes"; fi
  done
  if [ -d "$dir/res" ] || [ -s "$dir/R.txt" ]; then
    packages=${packages:+$packages:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
  if [ -d "$dir/res" ]; then
    # aapt v1 does not take <id name="x"/> in values files.
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' {} +
    res_dirs+=(-S "$dir/res")
  fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$out/app.ap_" --extra-packages "$packages"
