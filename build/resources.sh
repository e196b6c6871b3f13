#!/bin/bash
# Build step run by the pom (generate-sources): unpacks the androidx AARs onto the class path,
# makes every R and the resource package Robolectric reads with Debian's aapt, and builds the
# native stand-ins under stubs/native.
set -e
target=$1
framework=$2
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"
res=()
pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  out="$target/classes"
  if [ "$name" = monitor ]; then out="$target/test-classes"; fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$target/generated-sources/r" -F "$target/app-res.apk" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  ${extra:+--extra-packages "$extra"} -I "$framework"
for c in stubs/native/*.c; do
  [ -f "$c" ] && gcc -shared -fPIC -o "$target/native/lib$(basename "$c" .c).so" "$c"
done
exit 0
